/*
 * Confirm handler for moving: it closes the dialog, then moves the adapter's selected images into
 * the activity's path, and the activity is finished through SelectMoveCallback.
 */
package com.prisario.gallery.activity;

import android.content.DialogInterface;

import com.prisario.gallery.actions.ImageActions;

final class SelectMoveDialogListener implements DialogInterface.OnClickListener {
    final SelectActivity activity;

    SelectMoveDialogListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ImageActions.moveImages(activity, activity.adapter.getSelection().getSelected(), null, activity.path, new SelectMoveCallback(this));
    }
}
