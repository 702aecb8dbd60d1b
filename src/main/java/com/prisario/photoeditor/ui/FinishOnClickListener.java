/*
 * Dialog button handler that dismisses the clicked dialog and then finishes PhotoEditorActivity.
 */
package com.prisario.photoeditor.ui;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final PhotoEditorActivity activity;

    FinishOnClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
