package permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.lb.library.permission.PermissionHelper;
import com.prisario.gallery.base.BaseActivity;

/**
 * Storage permission requests of the newer screens (written for its callers: the class was not in
 * the tree). From Android 11 a file action on other apps' files needs all-files access, which the
 * system grants on its own settings page; the result comes back under the request code.
 */
public final class PermissionUtil {
    public static void requestStoragePermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the action when the app may read and write the shared storage; asks for that
     * otherwise (the action is left to a later try).
     */
    public static void request(Activity activity, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager()
                : PermissionHelper.hasPermissions(activity, BaseActivity.storagePermissions)) {
            action.run();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestStoragePermission(activity, 2001);
        } else {
            ActivityCompat.requestPermissions(activity, BaseActivity.storagePermissions, 2001);
        }
    }
}
