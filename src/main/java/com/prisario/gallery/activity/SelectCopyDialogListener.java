/*
 * Confirm handler for copying: it closes the dialog, then copies the adapter's selected images
 * into the activity's path, and the activity is finished through SelectCopyCallback.
 */
package com.prisario.gallery.activity;

import android.content.DialogInterface;

import com.prisario.gallery.actions.ImageActions;

final class SelectCopyDialogListener implements DialogInterface.OnClickListener {
    final SelectActivity activity;

    SelectCopyDialogListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ImageActions.copyImages(activity, activity.adapter.getSelection().getSelected(), null, activity.path, new SelectCopyCallback(this));
    }
}
