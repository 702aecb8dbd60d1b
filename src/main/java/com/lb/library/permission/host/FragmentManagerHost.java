/*
 * Base for hosts whose rationale dialog lives in a framework FragmentManager, which subclasses
 * supply through getFragmentManager2. requestPermissionsWithRationale first looks for a dialog
 * already registered under its tag, and only builds and shows a new RationaleDialogFragment when
 * none is found.
 */
package com.lb.library.permission.host;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.Log;

import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.RationaleDialogFragment;

public abstract class FragmentManagerHost extends PermissionHost {

    public FragmentManagerHost(Object host) {
        super(host);
    }

    public abstract FragmentManager getFragmentManager2();

    @Override
    public final void requestPermissionsWithRationale(int requestCode, MessageParams params, String... perms) {
        FragmentManager fragmentManager = getFragmentManager2();
        // The same tag string is used to find and to show, so a second call while a rationale
        // dialog is up only logs and adds nothing.
        Fragment fragment = fragmentManager.findFragmentByTag("RationaleDialogFragment");
        if (fragment instanceof RationaleDialogFragment) {
            Log.d("BFPermissionsHelper", "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragment.newInstance(requestCode, params, perms).showDialog(fragmentManager, "RationaleDialogFragment");
        }
    }
}
