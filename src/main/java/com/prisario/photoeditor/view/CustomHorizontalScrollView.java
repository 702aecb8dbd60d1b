/*
 * One ValueAnimator runs at a time: autoScroll first cancels any running one through stopScroll,
 * jumps to the far end and then animates the scroll position back to 0.
 */
package com.prisario.photoeditor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

/**
 * An editor's menu strip that can show that it scrolls: autoScroll starts it scrolled to its end
 * and brings it back to the start over the given time, slowing down.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    private ValueAnimator animator;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void autoScroll(int duration) {
        stopScroll();
        // The farthest scroll is the first child's width minus this view's width, for example 900
        // - 360 = 540; no child, or a child no wider than the view, gives 0.
        int end = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
        scrollTo(end, 0);
        animator = ValueAnimator.ofInt(end, 0);
        animator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
        // Each animation frame scrolls to the animated value; the vertical position stays 0.
        animator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        animator.start();
    }

    public void stopScroll() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference lets a later autoScroll start fresh.
            animator = null;
        }
    }
}
