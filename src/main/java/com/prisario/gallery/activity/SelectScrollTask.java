/*
 * When run, scrolls the selection grid to its last item if GalleryConfig.showHidden is set, and
 * otherwise to its first item.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.GalleryConfig;

final class SelectScrollTask implements Runnable {
    final SelectActivity activity;

    SelectScrollTask(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.recyclerView.scrollToPosition(GalleryConfig.showHidden ? activity.adapter.getItemCount() - 1 : 0);
    }
}
