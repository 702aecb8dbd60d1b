/*
 * Uses the last selected entry as the current item and finds its place in selectedItems.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ScreenUtils;

/**
 * Scrolls the image list so that the current item is centered horizontally.
 */
final class ShareScrollTask implements Runnable {
    final ShareActivity activity;

    ShareScrollTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ImageEntity selected = activity.selector.getLastSelected();
        // The item's on-screen width is the list height times its aspect ratio, and the offset is
        // half the remaining screen width: a height of 400, a ratio of 1.5 and a screen of 1080
        // give a width of 600 and an offset of 240.
        int width = (int) (activity.imageRecyclerView.getHeight() * ShareActivity.getAspectRatio(selected));
        activity.linearLayoutManager.scrollToPositionWithOffset(activity.selectedItems.indexOf(selected), (ScreenUtils.getScreenWidth(activity) - width) / 2);
    }
}
