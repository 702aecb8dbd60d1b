/*
 * Holds an untyped list of items and an untyped list of selected items next to the album popup
 * holder.
 */
package com.prisario.gallery.album;

import java.util.List;

final class GroupSelectionState {
    List items;
    List selectedItems;
    final AlbumPopupHolder page;

    GroupSelectionState(AlbumPopupHolder albumPagePopupFolderList) {
        page = albumPagePopupFolderList;
    }
}
