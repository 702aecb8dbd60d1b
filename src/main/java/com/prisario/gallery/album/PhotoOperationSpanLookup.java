package com.prisario.gallery.album;

import android.support.v7.widget.cn;

/**
 * Same span rule as PhotoListSpanLookup, applied to the operation page's adapter.
 */
final class PhotoOperationSpanLookup extends cn {

    private final PhotoOperationPage page;

    PhotoOperationSpanLookup(PhotoOperationPage page) {
        this.page = page;
    }

    // Header rows take the full width of the grid.
    @Override
    public int a(int position) {
        if (page.adapter.isHeader(position)) {
            // Full width for headers, read from the current span count each call.
            return page.layoutManager.c();
        }
        return 1;
    }
}
