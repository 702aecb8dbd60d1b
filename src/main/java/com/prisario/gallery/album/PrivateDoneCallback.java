/*
 * Task handed to the hide action from the private button; executing it cancels the operation
 * page's selection.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class PrivateDoneCallback implements Task {
    final PhotoOperationPage page;

    PrivateDoneCallback(PhotoOperationPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        page.adapter.cancelSelection();
    }
}
