/*
 * Sets the pager's scroll state to 0 and then repopulates its pages, in that order.
 */
package com.prisario.photoeditor.view.viewpager;

final class PopulateRunnable implements Runnable {

    PopulateRunnable(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final void run() {
        viewPager.setScrollState(0);
        viewPager.populate();
    }

    final ViewPager viewPager;
}
