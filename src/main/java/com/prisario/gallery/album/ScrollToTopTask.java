/*
 * Runnable posted after a load. It scrolls to the last item when showHidden is set and to the
 * first otherwise; with 40 items that is position 39 or 0. It then clears pendingScroll and sets
 * the empty view.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.GalleryConfig;

final class ScrollToTopTask implements Runnable {
    final PrivateMenuPopup popup;

    ScrollToTopTask(PrivateMenuPopup privateMenuPopup) {
        this.popup = privateMenuPopup;
    }

    @Override
    public final void run() {
        this.popup.recyclerView.scrollToPosition(GalleryConfig.showHidden ? this.popup.adapter.getItemCount() - 1 : 0);
        this.popup.pendingScroll = false;
        this.popup.recyclerView.setEmptyView(this.popup.emptyView);
    }
}
