/*
 * Checks and requests runtime permissions. requestPermissions first checks what is already held
 * and answers the host right away if everything is granted. Otherwise, if any permission needs an
 * explanation, it shows the rationale through the host; failing both, it asks the system directly.
 * onRequestPermissionsResult then passes the answer on to every receiver that implements
 * PermissionCallbacks.
 */
package com.lb.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Checks and requests runtime permissions. A request whose permissions are all held is answered at
 * once; one that the user refused before first shows the rationale dialog.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android M, permissions are granted at install, so every check passes. An empty
        // perms array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(PermissionRequest request) {
        // Only the host object is called back, and only when it implements PermissionCallbacks.
        if (hasPermissions(request.host.getContext2(), request.perms)) {
            if (request.host.getHost() instanceof PermissionCallbacks) {
                ((PermissionCallbacks) request.host.getHost()).onPermissionResult();
            }
            return;
        }
        for (String perm : request.perms) {
            // A single permission needing an explanation is enough to show the rationale for the
            // whole set.
            if (request.host.shouldShowRationale(perm)) {
                request.host.requestPermissionsWithRationale(request.requestCode, request.params, request.perms);
                return;
            }
        }
        request.host.requestPermissions2(request.requestCode, request.perms);
    }

    /**
     * Passes the user's answer on to each receiver that takes PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        // The request code and grant results are not passed on; each receiver checks what it now
        // holds.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                ((PermissionCallbacks) receiver).onPermissionResult();
            }
        }
    }
}
