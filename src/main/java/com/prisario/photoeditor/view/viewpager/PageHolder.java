package com.prisario.photoeditor.view.viewpager;

import android.view.View;

/**
 * This class represents a wrapper around a view.
 */
public class PageHolder {

    /**
     * The view that this wrapper represents
     */
    public View view;

    /**
     * The position of the view in the pager, set when views are added to the pager.
     */
    int position;

    /**
     * Instantiates a new item wrapper.
     *
     * @param view the view to wrap
     */
    public PageHolder(View view) {
        // isViewFromObject matches this view by identity, so replacing it after the holder is
        // added ends that match.
        this.view = view;
    }

    /**
     * Gets the position of the view in the pager.
     *
     * @return the position
     */
    public final int getPosition() {
        return position;
    }
}
