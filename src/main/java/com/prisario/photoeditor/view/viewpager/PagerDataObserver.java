/*
 * Forwards both change and invalidation notifications to the pager's dataSetChanged, treating the
 * two the same way.
 */
package com.prisario.photoeditor.view.viewpager;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver {

    PagerDataObserver(ViewPager pager) {
        this.viewPager = pager;
    }

    @Override
    public final void onChanged() {
        viewPager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        viewPager.dataSetChanged();
    }

    /**
     * This is the {@link ViewPager} notified of data changes.
     */
    final ViewPager viewPager;
}
