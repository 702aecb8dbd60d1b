/*
 * Task handed to ImageActions.deleteImages; running it cancels the selection on the owning
 * PrivateMenuPopup's adapter.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class DeleteActionCallback implements Task {
    final PrivateMenuPopup popup;

    DeleteActionCallback(PrivateMenuPopup privateMenuPopup) {
        this.popup = privateMenuPopup;
    }

    @Override
    public final void execute() {
        this.popup.adapter.cancelSelection();
    }
}
