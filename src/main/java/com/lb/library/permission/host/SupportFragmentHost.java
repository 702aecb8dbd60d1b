/*
 * Adapts an androidx Fragment to PermissionHost by calling the fragment's own request and
 * rationale methods, so results return to that fragment. Rationale dialogs go into its child
 * support FragmentManager. The context is the fragment's activity, which is null while the
 * fragment is detached.
 */
package com.lb.library.permission.host;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

final class SupportFragmentHost extends SupportFragmentManagerHost {

    public SupportFragmentHost(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final void requestPermissions2(int requestCode, String... perms) {
        ((Fragment) getHost()).requestPermissions(perms, requestCode);
    }

    @Override
    public final boolean shouldShowRationale(String perm) {
        return ((Fragment) getHost()).shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public final Context getContext2() {
        return ((Fragment) getHost()).getActivity();
    }

    @Override
    public final FragmentManager getSupportFragmentManager() {
        return ((Fragment) getHost()).getChildFragmentManager();
    }
}
