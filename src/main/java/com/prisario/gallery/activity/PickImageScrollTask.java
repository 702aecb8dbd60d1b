/*
 * When run, scrolls the image grid to its last item if GalleryConfig.showHidden is set, otherwise
 * to the top, then clears the first-load flag and attaches the empty view.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.GalleryConfig;

final class PickImageScrollTask implements Runnable {
    final PickImageActivity activity;

    PickImageScrollTask(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.recyclerView.scrollToPosition(GalleryConfig.showHidden ? activity.adapter.getItemCount() - 1 : 0);
        PickImageActivity.clearFirstLoad(activity);
        activity.recyclerView.setEmptyView(activity.emptyView);
    }
}
