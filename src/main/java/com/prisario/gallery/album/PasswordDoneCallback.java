/*
 * Task handed to the hide action after a password event; executing it cancels the operation page's
 * current selection.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class PasswordDoneCallback implements Task {
    final PhotoOperationPage page;

    PasswordDoneCallback(PhotoOperationPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        page.adapter.cancelSelection();
    }
}
