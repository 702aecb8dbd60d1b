package com.prisario.gallery.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.cn;

final class HeaderSpanSizeLookup extends cn {

    final HeaderAdapter headerAdapter;
    final GridLayoutManager gridManager;

    HeaderSpanSizeLookup(HeaderAdapter headerAdapter, GridLayoutManager gridManager) {
        this.headerAdapter = headerAdapter;
        this.gridManager = gridManager;
    }

    @Override
    public final int a(int i) {
        // Header rows take the grid's full span count and data rows take one column.
        return this.headerAdapter.a(i) == 0 ? this.gridManager.c() : 1;
    }
}
