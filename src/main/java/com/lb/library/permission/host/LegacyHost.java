/*
 * Stands in below API 23, where runtime permissions are not asked for. Both request methods throw
 * IllegalStateException, and shouldShowRationale always answers false. It still resolves a Context
 * from the wrapped object.
 */
package com.lb.library.permission.host;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.lb.library.dialog.MessageParams;

/**
 * 低版本：就是没有权限
 */
final class LegacyHost extends PermissionHost {

    public LegacyHost(Object host) {
        super(host);
    }

    @Override
    public final void requestPermissions2(int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public final boolean shouldShowRationale(String perm) {
        return false;
    }

    @Override
    public final void requestPermissionsWithRationale(int requestCode, MessageParams params, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public final Context getContext2() {
        // Checked in this order: an Activity is its own context, an androidx Fragment gives
        // getContext, and a framework Fragment gives its activity. Any other host type throws.
        // Fragment results are null while the fragment is detached.
        if (getHost() instanceof Activity) {
            return (Context) getHost();
        } else if (getHost() instanceof Fragment) {
            return ((Fragment) getHost()).getContext();
        } else if (getHost() instanceof android.app.Fragment) {
            return ((android.app.Fragment) getHost()).getActivity();
        } else {
            throw new IllegalStateException("Unknown host: " + getHost());
        }
    }
}
