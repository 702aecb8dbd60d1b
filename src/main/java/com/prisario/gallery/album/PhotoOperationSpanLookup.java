/*
 * Sizes cells for the operation page grid, reading the page's adapter and layout manager on every
 * call, so header widths track span-count changes; ordinary items take one column.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.GridLayoutManager;

final class PhotoOperationSpanLookup extends GridLayoutManager.SpanSizeLookup {

    private final PhotoOperationPage page;

    PhotoOperationSpanLookup(PhotoOperationPage page) {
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
