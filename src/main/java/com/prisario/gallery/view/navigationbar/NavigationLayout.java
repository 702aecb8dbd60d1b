/*
 * Row of navigation tabs kept in step with a ViewPager. bindPager registers for page changes and
 * wires child clicks to selectTab plus an unanimated page switch, and onPageSelected makes the
 * selected tab follow swipes. With animateScroll set, onPageScrolled crossfades the two tabs on
 * either side of a swipe.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import p6.SlideConfig;

import image.photoedit.photogallery.R;

/**
 * 底部导航栏
 */
public class NavigationLayout extends ColorLinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    // 支持的最大导航数，多余的和最后一个功能合并
    private int maxVisibleTabs = 4;
    private boolean animateScroll;

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationLayout);
        animateScroll = a.getBoolean(R.styleable.NavigationLayout_animateScroll, false);
        a.recycle();
    }

    private void onItemClicked(int index, View v) {
        if (isEnabled()) {
            selectTab(index);
            if (pager != null) {
                // setCurrentItem fires onPageSelected when the page changes, so selectTab may run
                // a second time with the same index.
                pager.setCurrentItem(index, false);
            }
        }
    }

    public void selectTab(int index) {
        // With the slide config enabled, any index at or above maxVisibleTabs maps to the last
        // child; with 4 visible tabs and 4 children, page 5 selects child 3.
        if (SlideConfig.enabled && index >= maxVisibleTabs) {
            index = getChildCount() - 1;
        }
        for (int i = 0, size = getChildCount(); i < size; i++) {
            getChildAt(i).setSelected(false);
        }
        // index must name an existing child, or getChildAt returns null and this call fails.
        getChildAt(index).setSelected(true);
    }

    public void setMaxVisibleTabs(int maxVisibleTabs) {
        this.maxVisibleTabs = maxVisibleTabs;
    }

    public void bindPager(ViewPager pager) {
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        selectTab(this.pager.getCurrentItem());
        // Click listeners go only to the children present at this point, so children must be added
        // before bindPager.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            int index = i;
            getChildAt(i).setOnClickListener(v -> onItemClicked(index, v));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offset 0 means no pair is mid-transition, and position + 1 may lie past the last tab.
        if (positionOffset > 0 && animateScroll && position + 1 < getChildCount()) {
            // Only the left child's type is checked; the right child is cast to the same type.
            if (getChildAt(position) instanceof NavigationItem) {
                ((NavigationItem) getChildAt(position)).setOverlayAlpha(255 * (1 - positionOffset));
                ((NavigationItem) getChildAt(position + 1)).setOverlayAlpha(255 * positionOffset);
            } else if (getChildAt(position) instanceof NavigationDotItem) {
                ((NavigationDotItem) getChildAt(position)).setTransitionProgress(1 - positionOffset);
                ((NavigationDotItem) getChildAt(position + 1)).setTransitionProgress(positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
