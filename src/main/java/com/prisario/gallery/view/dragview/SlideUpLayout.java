/*
 * Turns vertical gestures on a LinearLayout into slide-up and slide-down callbacks on a
 * SlideListener. A GestureDetector handles flings: an upward fling of at least 20% of the laid-out
 * height fires onSlideUp, and an equal downward fling fires onSlideDown only while no DragHelper
 * is set. After initDragHelper installs one, the helper's release callback reports slide-down
 * instead. Intercept and touch handling both feed each event to the detector and then to the
 * helper, and contentHeight is refreshed on each layout.
 */
package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SlideUpLayout extends LinearLayout {

    public interface SlideListener {
        void onSlideUp();

        void onSlideDown();
    }

    private int contentHeight;
    private final int touchSlop;
    private DragHelper dragHelper;
    public GestureDetector gestureDetector;
    private SlideListener slideListener;

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
                // The threshold is measured in raw screen Y. With contentHeight 1000 it is 200px,
                // so a move from 800 up to 550 (250px) counts as a slide up. Without a listener
                // this branch falls through and the fling is not consumed.
                if (downEvent.getRawY() - moveEvent.getRawY() >= 0.2 * contentHeight && slideListener != null) {
                    slideListener.onSlideUp();
                    return true;
                } else if (dragHelper == null && moveEvent.getRawY() - downEvent.getRawY() >= 0.2 * contentHeight) {
                    if (slideListener != null) {
                        slideListener.onSlideDown();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                float absDistanceX = Math.abs(distanceX);
                float absDistanceY = Math.abs(distanceY);
                // The distances are the deltas of a single scroll step. A step that is mostly
                // vertical, beyond the touch slop, and within 30 degrees of vertical is consumed;
                // for example, dx 3 and dy 20 give about 8.5 degrees. Consuming it makes
                // onInterceptTouchEvent take the gesture from the children.
                if (absDistanceY > absDistanceX && absDistanceY > touchSlop) {
                    double degree = 180 * Math.atan(absDistanceX / absDistanceY) / Math.PI;
                    if (degree < 30) {
                        return true;
                    }
                }
                return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
            }

        });
    }

    /**
     * This does nothing until initDragHelper has been called.
     */
    public void dismissView(View originView) {
        if (dragHelper != null) {
            dragHelper.dismiss(originView);
        }
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void initDragHelper(View topView, View originView) {
        dragHelper = new DragHelper(getContext());
        dragHelper.setViews(topView, originView);
        dragHelper.setOnDragListener(new DragHelper.OnDragListener() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public void onProgress(float factor) {
            }

            @Override
            public void onRelease(boolean dismiss) {
                // Slide-down is reported on every release, whatever the dismiss flag says.
                if (slideListener != null) {
                    slideListener.onSlideDown();
                }
            }

            @Override
            public void onDragStarted() {
            }

            @Override
            public void onDragStopped() {
            }
        });
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        setupGestureDetector();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The OR short-circuits, so when the detector claims an event the helper does not see it
        // here. A true result takes the event stream away from the children.
        return (gestureDetector != null && gestureDetector.onTouchEvent(event)) || (dragHelper != null && dragHelper.handleTouchEvent(event));
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        try {
            super.onLayout(isChanged, l, t, r, b);
            // The measured height is the base for the 20% fling threshold. If layout throws, the
            // exception is printed and the previous height is kept.
            contentHeight = getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (gestureDetector != null) {
            // Unlike the intercept path, the non-short-circuiting OR gives every event to both the
            // detector and the helper.
            flag |= gestureDetector.onTouchEvent(event);
        }
        if (dragHelper != null) {
            flag |= dragHelper.handleTouchEvent(event);
        }
        return flag;
    }
}
