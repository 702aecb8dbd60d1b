package permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Storage permission requests of the newer screens (written for its callers: the class was not in
 * the tree). From Android 11 a file action on other apps' files needs all-files access, which the
 * system grants on its own settings page; the result comes back under the request code.
 */
public final class PermissionUtil {
    public static void requestStoragePermission(Activity activity, int requestCode) {
        // Below Android 11 there is no all-files page: the storage permission is given on the
        // app's own settings page.
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the action when the app may read the device's media; else asks for the access first
     * (the user opens the screen again once it is given).
     */
    public static void requestStorage(Activity activity, Runnable action) {
        if (state.AppState.isGranted(activity)) {
            action.run();
        } else {
            requestStoragePermission(activity, 2004);
        }
    }
}
