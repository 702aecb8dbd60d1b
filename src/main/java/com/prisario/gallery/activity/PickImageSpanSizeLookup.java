package com.prisario.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Header items span the whole row, other items a single cell.
 */
final class PickImageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final PickImageActivity activity;

    PickImageSpanSizeLookup(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        // Header positions take the value from the layout manager. Every other item takes exactly
        // one cell.
        if (activity.adapter.isHeader(position)) {
            return activity.layoutManager.getSpanCount();
        }
        return 1;
    }
}
