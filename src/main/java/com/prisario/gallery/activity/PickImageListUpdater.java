/*
 * Carries a loaded image list and the activity it belongs to, and passes both to
 * PickImageActivity.onImagesLoaded when run.
 */
package com.prisario.gallery.activity;

import java.util.List;

final class PickImageListUpdater implements Runnable {
    final List list;
    final PickImageActivity activity;

    PickImageListUpdater(PickImageActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        PickImageActivity.onImagesLoaded(activity, list);
    }
}
