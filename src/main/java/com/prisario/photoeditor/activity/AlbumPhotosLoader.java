/*
 * Runs on a worker thread to query the photos of one album by its name, then posts a PhotosApplier
 * to the UI thread. The two flags are only carried along for PhotosApplier to decide how to
 * scroll.
 */
package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.OriginalPhoto;

import java.util.ArrayList;

import lib.photo.editor.util.MediaQuery;

class AlbumPhotosLoader implements Runnable {
    final boolean scrollToTop;
    final PictureSelectActivity activity;
    final boolean restorePosition;
    final Album album;

    AlbumPhotosLoader(PictureSelectActivity activity, Album album, boolean scrollToTop, boolean restorePosition) {
        this.activity = activity;
        this.album = album;
        this.scrollToTop = scrollToTop;
        this.restorePosition = restorePosition;
    }

    @Override
    public void run() {
        // The media query runs on the pool thread because it goes through the content resolver,
        // and that work stays off the UI thread.
        final ArrayList<OriginalPhoto> photos = MediaQuery.queryAlbumPhotos(activity.getContentResolver(), album.getName());
        activity.runOnUiThread(new PhotosApplier(this, photos));
    }
}
