/*
 * Positive-button handler for the editor's prompt dialog: it tells the editor's action bar to
 * discard changes, then dismisses the dialog.
 */
package com.prisario.photoeditor.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PhotoEditorActivity activity;

    CancelDialogListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        activity.actionBar.discardChanges();
        dialog.dismiss();
    }
}
