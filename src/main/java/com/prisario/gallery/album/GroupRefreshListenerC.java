/*
 * Task that ends selection mode on the album popup holder when executed; it keeps no state of its
 * own.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class GroupRefreshListenerC implements Task {
    final AlbumPopupHolder page;

    GroupRefreshListenerC(AlbumPopupHolder albumPagePopupFolderList) {
        page = albumPagePopupFolderList;
    }

    @Override
    public final void execute() {
        page.exitSelection();
    }
}
