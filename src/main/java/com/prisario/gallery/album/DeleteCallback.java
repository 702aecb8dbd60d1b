/*
 * A Task that only takes the album page out of selection mode; it is passed with a delete action.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class DeleteCallback implements  Task {
    final  AlbumPage page;

    DeleteCallback(AlbumPage albumPage) {
        this.page = albumPage;
    }

    @Override
    public final void execute() {
        this.page.exitSelectMode();
    }
}
