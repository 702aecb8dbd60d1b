/*
 * Task handed to the image delete action; executing it cancels the operation page's current
 * selection.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class DeleteDoneCallback implements Task {
    final PhotoOperationPage page;

    DeleteDoneCallback(PhotoOperationPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        page.adapter.cancelSelection();
    }
}
