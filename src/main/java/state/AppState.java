/*
 * Beside one static flag that lives only as long as the process, the permission check is worked
 * out afresh on every call.
 */
package state;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

/**
 * Whether the app may read the device's videos, and whether it sent the user to the system's
 * settings to allow it (written for its callers: the class was not in the tree). The player plays
 * on when the user comes back from there with the access given.
 */
public final class AppState {
    private static boolean requestPending;

    private AppState() {
    }

    public static boolean isGranted(Context context) {
        // From API 30 on, either all-files access or the read permission counts as granted; below
        // that, only the read permission is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
                    || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRequestPending() {
        return requestPending;
    }

    public static void setRequestPending(boolean pending) {
        // Only callers set and clear the flag; nothing here resets it.
        requestPending = pending;
    }
}
