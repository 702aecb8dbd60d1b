/*
 * A NestedScrollView that declines to intercept a drag leaning too far from vertical, so children
 * that scroll sideways keep the gesture. The down position is stored on ACTION_DOWN and compared
 * with each ACTION_MOVE. Every other case, and any steep drag, goes to NestedScrollView's own
 * interception logic.
 */
package com.prisario.gallery.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollview extends NestedScrollView {

    /**
     * System touch slop in pixels. Vertical travel must exceed it before the angle test runs,
     * which also keeps diffY above zero for the division.
     */
    private final int mTouchSlop;

    private int moveX;
    private int moveY;

    private int downX;
    private int downY;

    public MyNestedScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyNestedScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the reference point does not move with the
                // view's own scrolling.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getRawX();
                moveY = (int) ev.getRawY();
                float diffX = Math.abs(moveX - downX);
                float diffY = Math.abs(moveY - downY);
                // Drags leaning more than 30 degrees away from vertical are left to the children
                if (diffY > mTouchSlop) {
                    // Example: dx 40 and dy 60 give atan(0.667), about 33.7 degrees, so the event
                    // is not intercepted. dx 20 and dy 60 give about 18.4 degrees and fall through
                    // to super.
                    double angle = Math.atan(diffX / diffY);
                    double degree = angle * 180 / Math.PI;
                    if (degree > 30) {
                        return false;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


}
