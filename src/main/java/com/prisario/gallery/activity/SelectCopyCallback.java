/*
 * Completion task handed to ImageActions.copyImages; it closes the SelectActivity, which it
 * reaches through the dialog listener.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.Task;

final class SelectCopyCallback implements Task {
    final SelectCopyDialogListener dialogHolder;

    SelectCopyCallback(SelectCopyDialogListener dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void execute() {
        dialogHolder.activity.finish();
    }
}
