/*
 * ViewPager subclass whose only addition is prepare, which raises how many pages on each side of
 * the current one stay created, from the default of one.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the tab screens. prepare() is called before setAdapter.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the pages beside the current one attached, so a tab page keeps its loaded list and
     * its bus registration while the other tab is shown.
     */
    public void prepare() {
        setOffscreenPageLimit(2);
    }
}
