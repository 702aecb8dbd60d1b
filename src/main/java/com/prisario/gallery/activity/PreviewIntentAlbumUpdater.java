/*
 * Carries a loaded image list and the preview activity it belongs to, and passes both to
 * PhotoPreviewIntentActivity.onImagesLoaded when run.
 */
package com.prisario.gallery.activity;

import java.util.List;

final class PreviewIntentAlbumUpdater implements Runnable {
    final List list;
    final PhotoPreviewIntentActivity activity;

    PreviewIntentAlbumUpdater(PhotoPreviewIntentActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        PhotoPreviewIntentActivity.onImagesLoaded(activity, list);
    }
}
