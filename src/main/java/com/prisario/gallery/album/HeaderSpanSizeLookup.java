package com.prisario.gallery.album;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.cn;

/**
 * Lets the header at position 0 fill the whole row while every other item takes one span.
 */
final class HeaderSpanSizeLookup extends cn {
    final AlbumPopupHolder page;
    final GridLayoutManager layoutManager;

    HeaderSpanSizeLookup(AlbumPopupHolder albumPagePopupFolderList, GridLayoutManager gridLayoutManager) {
        page = albumPagePopupFolderList;
        layoutManager = gridLayoutManager;
    }

    @Override
    public final int a(int position) {
        return (position == 0) ? layoutManager.c() : 1;
    }
}
