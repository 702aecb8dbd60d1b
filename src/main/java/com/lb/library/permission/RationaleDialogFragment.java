package com.lb.library.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.lb.library.dialog.MessageParams;

/**
 * RationaleDialogFragmentCompat for framework fragments.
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
        if (params == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText != null ? params.positiveText : getString(android.R.string.ok),
                        (dialog, which) -> getActivity().requestPermissions(perms, requestCode))
                .setNegativeButton(params.negativeText != null ? params.negativeText : getString(android.R.string.cancel),
                        (dialog, which) -> {
                            if (getActivity() instanceof PermissionCallbacks) {
                                ((PermissionCallbacks) getActivity()).onPermissionDenied();
                            }
                        })
                .create();
    }
}
