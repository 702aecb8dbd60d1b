package com.prisario.photoeditor.view.viewpager;

/**
 * This class wraps up the information for a specific item in the {@link ViewPager} adapter.
 */
final class ItemInfo {
    float offset;

    Object object;

    /**
     * Sort key for ItemPositionComparator, which orders items ascending by it.
     */
    int position;

    boolean scrolling;

    float widthFactor;
}
