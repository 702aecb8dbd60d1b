/*
 * Grid span rule where position 0 is a full-width header and every other position takes one
 * column. With a span count of 4, position 0 returns 4 and position 5 returns 1.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.GridLayoutManager;

final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final AlbumPopupHolder page;
    final GridLayoutManager layoutManager;

    HeaderSpanSizeLookup(AlbumPopupHolder albumPagePopupFolderList, GridLayoutManager gridLayoutManager) {
        page = albumPagePopupFolderList;
        layoutManager = gridLayoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        return (position == 0) ? layoutManager.getSpanCount() : 1;
    }
}
