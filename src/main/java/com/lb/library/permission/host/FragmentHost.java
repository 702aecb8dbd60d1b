/*
 * Adapts a framework android.app.Fragment to PermissionHost by calling the fragment's own request
 * and rationale methods, so results come back to that fragment. Rationale dialogs go into its
 * child FragmentManager.
 */
package com.lb.library.permission.host;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

final class FragmentHost extends FragmentManagerHost {

    public FragmentHost(Fragment fragment) {
        super(fragment);
    }

    /**
     * The lint suppression relies on PermissionHost.createForFragment building this class only on
     * API 23 and later, where these framework Fragment methods exist.
     */
    @SuppressLint("NewApi")
    @Override
    public final void requestPermissions2(int requestCode, String... perms) {
        ((Fragment) getHost()).requestPermissions(perms, requestCode);
    }

    @SuppressLint("NewApi")
    @Override
    public final boolean shouldShowRationale(String perm) {
        return ((Fragment) getHost()).shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public final Context getContext2() {
        // getActivity returns null while the fragment is detached, so the context is null then.
        return ((Fragment) getHost()).getActivity();
    }

    @Override
    public final FragmentManager getFragmentManager2() {
        return ((Fragment) getHost()).getChildFragmentManager();
    }
}
