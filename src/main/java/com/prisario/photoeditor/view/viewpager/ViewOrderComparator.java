package com.prisario.photoeditor.view.viewpager;

import android.view.View;

import java.util.Comparator;

/**
 * This class is used to sort through an array of views so that they are in proper rendering order.
 */
final class ViewOrderComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        View lhsView = (View) lhs;
        View rhsView = (View) rhs;
        ViewPager.LayoutParams lhsParams = (ViewPager.LayoutParams) lhsView.getLayoutParams();
        ViewPager.LayoutParams rhsParams = (ViewPager.LayoutParams) rhsView.getLayoutParams();
        // Decor views sort after all non-decor views. Within each group, views ascend by position,
        // e.g. 1 before 3.
        return lhsParams.isDecor != rhsParams.isDecor ? lhsParams.isDecor ? 1 : -1 : lhsParams.position - rhsParams.position;
    }
}
