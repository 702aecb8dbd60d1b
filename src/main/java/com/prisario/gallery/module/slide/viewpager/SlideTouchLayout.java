/*
 * Frame layout that reports the first touch of each gesture to a stop callback and consumes every
 * touch it receives.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The slideshow's surface over the preview (written for its callers: the view was not in the
 * tree): a touch on it stops the slideshow.
 */
public class SlideTouchLayout extends FrameLayout {
    private Runnable stopListener;

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopListener(Runnable stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN fires the callback, so a drag runs it once. With no listener set,
        // touches are still swallowed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && stopListener != null) {
            stopListener.run();
        }
        // Returning true keeps the rest of the gesture on this view.
        return true;
    }
}
