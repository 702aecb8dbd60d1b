package com.lb.library.permission;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lb.library.dialog.MessageParams;

/**
 * Explains why permissions are needed before asking again: the positive button asks, the negative
 * one reports the refusal to the activity's PermissionCallbacks.
 */
public class RationaleDialogFragmentCompat extends DialogFragment {
    private int requestCode;
    private MessageParams params;
    private String[] perms;

    public static RationaleDialogFragmentCompat newInstance(int requestCode, MessageParams params, String... perms) {
        RationaleDialogFragmentCompat fragment = new RationaleDialogFragmentCompat();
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
            // Recreated by the system without its arguments: nothing to explain any more.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText != null ? params.positiveText : getString(android.R.string.ok),
                        (dialog, which) -> ActivityCompat.requestPermissions(requireActivity(), perms, requestCode))
                .setNegativeButton(params.negativeText != null ? params.negativeText : getString(android.R.string.cancel),
                        (dialog, which) -> {
                            if (getActivity() instanceof PermissionCallbacks) {
                                ((PermissionCallbacks) getActivity()).onPermissionDenied();
                            }
                        })
                .create();
    }
}
