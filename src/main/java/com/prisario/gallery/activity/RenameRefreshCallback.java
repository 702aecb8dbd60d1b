/*
 * Completion task for a rename: it reaches the preview activity through the dialog listener and
 * calls updateInfo so the new details are shown.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.Task;

final class RenameRefreshCallback implements Task {
    final RenameDialogClickListener dialogHolder;

    RenameRefreshCallback(RenameDialogClickListener dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void execute() {
        dialogHolder.activity.updateInfo();
    }
}
