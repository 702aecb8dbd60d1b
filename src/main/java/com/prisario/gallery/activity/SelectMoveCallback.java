/*
 * Completion task handed to ImageActions.moveImages; it closes the SelectActivity, which it
 * reaches through the dialog listener.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.Task;

final class SelectMoveCallback implements Task {
    final SelectMoveDialogListener dialogHolder;

    SelectMoveCallback(SelectMoveDialogListener dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void execute() {
        dialogHolder.activity.finish();
    }
}
