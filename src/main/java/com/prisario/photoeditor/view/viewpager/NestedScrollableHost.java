/*
 * Wraps content that scrolls inside a ViewPager2 and decides whether the nearest ancestor
 * ViewPager2 may take a gesture. It does this while touches pass through its own interception. On
 * touch down it records the start point, collects the scrollable descendants under the finger, and
 * blocks ancestor interception if any of them can scroll along the pager's axis. On each move past
 * the touch slop, it keeps the block only while the gesture runs along that axis and some
 * collected view can still scroll that way. Otherwise it releases the block so the pager can
 * swipe. With no ancestor ViewPager2 nothing is done.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashSet;
import java.util.Iterator;

//提前消费触摸事件
public final class NestedScrollableHost extends FrameLayout {

    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Holds the scrollable views under the finger at the last touch down; it is refilled on each
     * down and read on each move.
     */
    private HashSet scrollableViews;

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.scrollableViews = new HashSet();
    }

    private final boolean canScroll(View view, int orientation, float delta) {
        // The sign is flipped because a finger moving by a positive delta needs the view to scroll
        // toward its start, so delta 12 asks canScrollHorizontally(-1). Orientation 0 is
        // horizontal and 1 is vertical, as in ViewPager2.
        int direction = -((int) Math.signum(delta));
        boolean canScroll;
        switch (orientation) {
            case 0:
                canScroll = view.canScrollHorizontally(direction);
                break;
            case 1:
                canScroll = view.canScrollVertically(direction);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return canScroll;
    }

    private final ViewPager2 findViewPager() {
        ViewParent parent = this.getParent();
        View view = parent instanceof View ? (View) parent : null;
        while (view != null && !(view instanceof ViewPager2)) {
            parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }

        return view instanceof ViewPager2 ? (ViewPager2) view : null;
    }

    private final HashSet findScrollableViews() {
        HashSet set = new HashSet();
        this.collectScrollableViews(set, (ViewGroup) this);
        return set;
    }


    private final void collectScrollableViews(HashSet views, ViewGroup viewGroup) {
        int end = viewGroup.getChildCount();

        for (int i = 0; i < end; ++i) {
            View child = viewGroup.getChildAt(i);
            // Membership is by concrete widget type. The walk also descends into matched views, so
            // nested scrollers are collected too.
            if (child instanceof RecyclerView || child instanceof ViewPager2 || child instanceof ViewPager || child instanceof ScrollView || child instanceof HorizontalScrollView || child instanceof NestedScrollView) {
                views.add(child);
            }

            if (child instanceof ViewGroup) {
                this.collectScrollableViews(views, (ViewGroup) child);
            }
        }

    }

    private final void handleTouch(MotionEvent e) {
        ViewPager2 viewPager = this.findViewPager();
        if (viewPager != null) {
            int orientation = viewPager.getOrientation();
            float diffY;
            Iterator it;
            View view;
            switch (e.getAction()) {
                // On ACTION_DOWN the whole subtree is searched again, so views added since the
                // last touch are found.
                case 0:
                    this.downX = e.getX();
                    this.downY = e.getY();
                    this.scrollableViews.clear();
                    Iterator candidates = this.findScrollableViews().iterator();
                    while (candidates.hasNext()) {
                        view = (View) candidates.next();
                        if (this.containsPoint(view, e.getX(), e.getY())) {
                            this.scrollableViews.add(view);
                        }
                    }

                    it = this.scrollableViews.iterator();

                    while (it.hasNext()) {
                        view = (View) it.next();
                        // Both directions are probed because the gesture's direction is not known
                        // yet; a view that can scroll either way along the pager's axis blocks the
                        // pager.
                        boolean scrollable = this.canScroll(view, orientation, -1.0F) || this.canScroll(view, orientation, 1.0F);
                        if (scrollable) {
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                // On ACTION_MOVE, if no scrollable view was under the initial touch, the pager is
                // left alone.
                case 2:
                    if (this.scrollableViews.size() != 0) {
                        float diffX = e.getX() - this.downX;
                        diffY = e.getY() - this.downY;
                        boolean handlerScroll = false;
                        boolean isHorizontal = (orientation == 0) ? true : false;
                        // Movement along the pager's axis is weighted by 0.33, so it must be about
                        // three times the cross movement to count as along-axis.
                        float xDx = Math.abs(diffX) * (isHorizontal ? 0.33F : 1.0F);
                        float yDx = Math.abs(diffY) * (isHorizontal ? 1.0F : 0.33F);
                        if (xDx > this.touchSlop || yDx > this.touchSlop) {
                            // Example for a horizontal pager with a slop of 24: dx 90 and dy 10
                            // weigh 29.7 against 10, a horizontal gesture, so views are asked
                            // about dx. dx 60 and dy 30 weigh 19.8 against 30, a vertical gesture,
                            // and the block is released.
                            if (isHorizontal != (yDx > xDx)) {
                                Iterator iterator = this.scrollableViews.iterator();

                                while (iterator.hasNext()) {
                                    view = (View) iterator.next();
                                    boolean scrollable = this.canScroll(view, orientation, isHorizontal ? diffX : diffY);
                                    if (scrollable) {
                                        handlerScroll = true;
                                    }
                                }
                            }
                            this.getParent().requestDisallowInterceptTouchEvent(handlerScroll);
                        }
                    }
            }
        }

    }


    private final boolean containsPoint(View view, float x, float y) {
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        // All four edges are inclusive, and they come from the view's own left, top, right and
        // bottom.
        boolean contains = y >= top && y <= bottom && x >= left && x <= right;
        return contains;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        this.handleTouch(e);
        // The host only watches the event here and leaves the return value to FrameLayout.
        return super.onInterceptTouchEvent(e);
    }
}
