/*
 * Reads the grid's current span count on every call, so headers still fill the row after a size
 * change; with 4 columns, a header takes 4 cells and an image takes 1.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.GridLayoutManager;

final class PrivateSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final PrivateMenuPopup popup;

    PrivateSpanSizeLookup(PrivateMenuPopup privateMenuPopup) {
        this.popup = privateMenuPopup;
    }

    // section headers span the whole row
    @Override
    public final int getSpanSize(int i) {
        if (this.popup.adapter.isHeader(i)) {
            return this.popup.gridLayoutManager.getSpanCount();
        }
        return 1;
    }
}
