/*
 * Lets a vertical scroll view keep its scrolling while passing mostly sideways drags to its
 * children. onInterceptTouchEvent records where each gesture goes down. A move is marked
 * horizontal once it has gone more than swipeThreshold pixels sideways and further sideways than
 * up or down. From then on the view declines to intercept for the rest of that gesture, and up or
 * cancel clears the mark. Every other event goes to the ScrollView's own interception.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.lb.library.ScreenUtils;

/**
 * 滚动字幕View
 */
public class SubtitleScrollView extends ScrollView {
    /**
     * Sideways travel, in pixels, that a move must exceed. For example, 60 px across and 20 px
     * down is left to the child, while 40 px across is not yet decided.
     */
    private final int swipeThreshold = 50;
    private float downY;
    private float downX;
    private int halfScreenSize;
    private boolean intercepting;

    public SubtitleScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        halfScreenSize = ScreenUtils.getScreenWidth(context) / 2;
    }

    public SubtitleScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 横向滑动时不拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // Each new gesture starts undecided, so a horizontal mark from the previous
                // gesture cannot carry over.
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal, its later moves are passed on without
                // checking distances again.
                if (intercepting) {
                    return false;
                }
                float currentY = ev.getY();
                float currentX = ev.getX();
                float offX = Math.abs(currentX - downX);
                float offY = Math.abs(currentY - downY);
                if (offX > swipeThreshold && offX > offY) {
                    intercepting = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
