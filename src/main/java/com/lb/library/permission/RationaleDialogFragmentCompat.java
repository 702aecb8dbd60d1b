/*
 * Wraps the rationale dialog in an AndroidX DialogFragment. createDialog is shared with
 * RationaleDialogFragment and builds either an AppCompat or a framework AlertDialog. Both use the
 * same listener: the positive button repeats the system request through ActivityCompat, and the
 * negative button calls onPermissionDenied if the activity implements PermissionCallbacks. The
 * answer to the repeated request comes back through the activity's onRequestPermissionsResult.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
        // Not cancelable, because a dismissal without a button would report neither outcome.
        setCancelable(false);
        return createDialog(requireActivity(), true, requestCode, params, perms);
    }

    /**
     * The rationale dialog, an AppCompat one or (for RationaleDialogFragment's framework
     * activities) a framework one.
     */
    static Dialog createDialog(Activity activity, boolean appCompat, int requestCode, MessageParams params, String[] perms) {
        // Missing button labels fall back to the platform's OK and Cancel strings.
        String positive = params.positiveText != null ? params.positiveText : activity.getString(android.R.string.ok);
        String negative = params.negativeText != null ? params.negativeText : activity.getString(android.R.string.cancel);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Uses the same request code as the original request, so the activity's result
                // handler can match it.
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            } else if (activity instanceof PermissionCallbacks) {
                ((PermissionCallbacks) activity).onPermissionDenied();
            }
        };
        // Framework activities get the android.app dialog; AppCompat ones get the AndroidX one.
        // The title, message and buttons are the same in both.
        if (!appCompat) {
            return new android.app.AlertDialog.Builder(activity).setTitle(params.title).setMessage(params.message)
                    .setPositiveButton(positive, listener).setNegativeButton(negative, listener).create();
        }
        return new AlertDialog.Builder(activity).setTitle(params.title).setMessage(params.message)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener).create();
    }
}
