/*
 * Wraps the rationale dialog in a framework DialogFragment. It keeps the request code, parameters
 * and permissions in fields and builds the dialog with RationaleDialogFragmentCompat.createDialog
 * in its framework form.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.lb.library.dialog.MessageParams;

/**
 * RationaleDialogFragmentCompat for framework fragments: the same dialog, in its framework form.
 */
public class RationaleDialogFragment extends DialogFragment {
    private int requestCode;
    private MessageParams params;
    private String[] perms;

    public static RationaleDialogFragment newInstance(int requestCode, MessageParams params, String... perms) {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        fragment.requestCode = requestCode;
        fragment.params = params;
        fragment.perms = perms;
        return fragment;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fields are not saved with the fragment, so after the system recreates it, params is
        // null. The fragment then closes itself.
        if (params == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Not cancelable, so the user has to pick one of the two buttons.
        setCancelable(false);
        return RationaleDialogFragmentCompat.createDialog(getActivity(), false, requestCode, params, perms);
    }
}
