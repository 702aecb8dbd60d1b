/*
 * A Task that takes the album page out of selection mode after hiding images on a password event.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.Task;

final class PasswordCallback implements  Task {
    final  AlbumPage page;

    PasswordCallback(AlbumPage albumPage) {
        this.page = albumPage;
    }

    @Override
    public final void execute() {
        this.page.exitSelectMode();
    }
}
