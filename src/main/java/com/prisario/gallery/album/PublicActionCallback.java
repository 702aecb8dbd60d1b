/*
 * Task given to ImageActions.unhideImages; running it cancels the selection on the owning
 * PrivateMenuPopup's adapter.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class PublicActionCallback implements Task {
    final PrivateMenuPopup popup;

    PublicActionCallback(PrivateMenuPopup privateMenuPopup) {
        this.popup = privateMenuPopup;
    }

    @Override
    public final void execute() {
        this.popup.adapter.cancelSelection();
    }
}
