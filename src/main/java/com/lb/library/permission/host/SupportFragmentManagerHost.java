/*
 * Base for hosts whose rationale dialog lives in an androidx FragmentManager, which subclasses
 * supply through getSupportFragmentManager. requestPermissionsWithRationale shows nothing when a
 * RationaleDialogFragmentCompat already sits under its tag; otherwise it builds a new one and
 * shows it.
 */
package com.lb.library.permission.host;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;

import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.RationaleDialogFragmentCompat;

public abstract class SupportFragmentManagerHost extends PermissionHost {

    public SupportFragmentManagerHost(Object host) {
        super(host);
    }

    public abstract FragmentManager getSupportFragmentManager();

    @Override
    public final void requestPermissionsWithRationale(int requestCode, MessageParams params, String... perms) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("RationaleDialogFragmentCompat");
        if (fragment instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragmentCompat dialogFragment = RationaleDialogFragmentCompat.newInstance(requestCode, params, perms);
            // isStateSaved is true once the manager's state has been saved. The newly built dialog
            // is then dropped without being shown and without any log, so the rationale request
            // has no visible effect.
            if(!fragmentManager.isStateSaved()) {
                dialogFragment.showDialog(fragmentManager, "RationaleDialogFragmentCompat");
            }
        }
    }
}
