/*
 * Sizes cells for the photo list grid, reading the page's adapter and layout manager on each call,
 * so header widths follow later span-count changes; other items take one column.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.GridLayoutManager;

final class PhotoListSpanLookup extends GridLayoutManager.SpanSizeLookup {

    private final PhotoListPage page;

    PhotoListSpanLookup(PhotoListPage page) {
        this.page = page;
    }

    // Header rows take the full width of the grid.
    @Override
    public int getSpanSize(int position) {
        if (page.adapter.isHeader(position)) {
            return page.layoutManager.getSpanCount();
        }
        return 1;
    }
}
