/*
 * A Task that takes the album page out of selection mode after hiding the selected groups' images.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class PrivateCallback implements  Task {
    final  AlbumPage page;

    PrivateCallback(AlbumPage albumPage) {
        this.page = albumPage;
    }

    @Override
    public final void execute() {
        this.page.exitSelectMode();
    }
}
