/*
 * Hosts one NavigatorController view filling the layout and feeds it a ViewPager's page events and
 * the app's theme changes. setNavigator swaps the hosted view and calls its init; bindViewPager
 * forwards scroll, select and scroll-state events to whichever navigator is held when each event
 * fires, so these two calls may come in either order. Theme changes, received only while attached,
 * ask the navigator to refresh.
 */
package com.prisario.gallery.view.navigationbar.bezier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import j4.Theme;
import j4.ThemeManager;
import j4.ThemeListener;

import navigator.NavigatorController;

public class BezierNavigatorLayout extends FrameLayout implements ThemeListener {

    /**
     * Null until setNavigator is called, or after it is called with null; every use checks for
     * null.
     */
    private NavigatorController navigator;

    public BezierNavigatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (navigator != null) {
            navigator.refresh();
        }
    }

    /**
     * Each call adds a new listener that is never removed, so binding the same pager twice
     * forwards every event twice.
     */
    public void bindViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (navigator != null) {
                    navigator.onPageScrolled(arg0, arg1, arg2);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                if (navigator != null) {
                    navigator.onPageSelected(arg0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (navigator != null) {
                    navigator.onPageScrollStateChanged(arg0);
                }
            }
        });
    }

    public void setNavigator(NavigatorController navigator) {
        // Same instance: return so the view is not removed, re-added and initialised again.
        if (this.navigator == navigator) {
            return;
        }
        this.navigator = navigator;
        // Also drops the previous navigator, so passing null leaves the layout empty.
        removeAllViews();
        if (this.navigator != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(navigator, layoutParams);
            // init runs after addView, once the navigator is a child of this layout.
            navigator.init();
        }
    }
}
