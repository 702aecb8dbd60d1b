/*
 * Runs on the UI thread with the photos an AlbumPhotosLoader queried. It fills the album grid,
 * makes the grid visible, sets the scroll position and shows the album name as the toolbar title.
 */
package com.prisario.photoeditor.activity;

import android.view.View;

import java.util.ArrayList;

class PhotosApplier implements Runnable {
    final AlbumPhotosLoader loader;
    final ArrayList photos;

    PhotosApplier(AlbumPhotosLoader loader, ArrayList photos) {
        this.loader = loader;
        this.photos = photos;
    }

    @Override
    public void run() {
        loader.activity.albumPhotoAdapter.setPhotos(photos);
        // 0 is View.VISIBLE, so the grid is only made visible when it is hidden or gone.
        if (loader.activity.albumRecycler.getVisibility() != 0) {
            loader.activity.albumRecycler.setVisibility(View.VISIBLE);
        }
        AlbumPhotosLoader loader = this.loader;
        PictureSelectActivity activity = loader.activity;
        // scrollToTop wins over the saved position. Otherwise the saved offset is restored when no
        // MODULE_ID was given (-1) or the loader asked for it.
        if (loader.scrollToTop) {
            activity.albumRecycler.scrollToPosition(0);
        } else if (activity.moduleId == -1 || loader.restorePosition) {
            activity.restoreScrollPosition();
        }
        this.loader.activity.toolbar.setTitle(this.loader.album.getName());
    }
}
