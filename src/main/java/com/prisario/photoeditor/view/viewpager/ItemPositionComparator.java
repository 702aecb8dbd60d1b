package com.prisario.photoeditor.view.viewpager;

import java.util.Comparator;

/**
 * This class is used to sort the list of {@link ItemInfo} objects by their position within the adapter.
 */
final class ItemPositionComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        ItemInfo lhsItemInfo = (ItemInfo) lhs;
        ItemInfo rhsItemInfo = (ItemInfo) rhs;
        // Sorts ascending by adapter position: positions 5 and 2 give 3, so 2 sorts first.
        return lhsItemInfo.position - rhsItemInfo.position;
    }
}
