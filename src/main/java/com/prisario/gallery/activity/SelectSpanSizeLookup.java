package com.prisario.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Header items span the whole row, other items a single cell.
 */
final class SelectSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final SelectActivity activity;

    SelectSpanSizeLookup(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        // Header positions take the value from the layout manager. Other items take a single cell.
        if (activity.adapter.isHeader(position)) {
            return activity.layoutManager.getSpanCount();
        }
        return 1;
    }
}
