/*
 * Makes the header row of a HeaderAdapter take every column of a GridLayoutManager, while each
 * data row takes one column.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final HeaderAdapter headerAdapter;
    final GridLayoutManager gridManager;

    HeaderSpanSizeLookup(HeaderAdapter headerAdapter, GridLayoutManager gridManager) {
        this.headerAdapter = headerAdapter;
        this.gridManager = gridManager;
    }

    @Override
    public final int getSpanSize(int i) {
        // The span count is read on each call, so a change to the grid's column count is picked
        // up.
        return this.headerAdapter.getItemViewType(i) == 0 ? this.gridManager.getSpanCount() : 1;
    }
}
