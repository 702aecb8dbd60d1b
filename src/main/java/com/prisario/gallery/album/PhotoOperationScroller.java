/*
 * After a flagged reload, scrolls to the last item if showHidden is set, else to the first, then
 * clears reloadRequired and installs the empty view.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.GalleryConfig;

final class PhotoOperationScroller implements Runnable {

    private final PhotoOperationPage page;

    PhotoOperationScroller(PhotoOperationPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.recyclerView.scrollToPosition(GalleryConfig.showHidden ? page.adapter.getItemCount() - 1 : 0);
        page.reloadRequired = false;
        page.recyclerView.setEmptyView(page.emptyView);
    }
}
