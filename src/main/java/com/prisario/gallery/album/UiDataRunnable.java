/*
 * Delivers a loaded result to a page on the UI thread, dropping it if the page was detached after
 * the load started.
 */
package com.prisario.gallery.album;

final class UiDataRunnable implements Runnable {
    final  BaseAlbumPage page;
    final Object data;

    UiDataRunnable(BaseAlbumPage page, Object data) {
        this.page = page;
        this.data = data;
    }

    @Override
    public final void run() {
        if (!((BaseAlbumPage) this.page).detached.get()) {
            this.page.onDataLoaded(this.data);
        }
    }
}
