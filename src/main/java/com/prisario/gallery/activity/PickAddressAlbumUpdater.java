/*
 * Carries a loaded album list and the activity it belongs to, and passes both to
 * PickAddressAlbumActivity.onAlbumsLoaded when run.
 */
package com.prisario.gallery.activity;

import java.util.List;

final class PickAddressAlbumUpdater implements Runnable {
    final List list;
    final PickAddressAlbumActivity activity;

    PickAddressAlbumUpdater(PickAddressAlbumActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        PickAddressAlbumActivity.onAlbumsLoaded(activity, list);
    }
}
