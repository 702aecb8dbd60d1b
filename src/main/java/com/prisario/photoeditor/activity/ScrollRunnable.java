/*
 * Jumps a horizontal scroll view to an offset equal to its width, then eases it back to the start
 * over one second, slowing as it nears zero.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

class ScrollRunnable implements Runnable {
   final HorizontalScrollView scrollView;

   ScrollRunnable(FreestyleActivity activity, HorizontalScrollView scrollView) {
      this.scrollView = scrollView;
   }

   @Override
   public void run() {
      this.scrollView.scrollTo(this.scrollView.getWidth(), 0);
      // The animator counts from the view's width down to 0. For example, a 720-pixel-wide view
      // passes 720, then about 360, then 0.
      ValueAnimator scrollAnimator = ValueAnimator.ofInt(new int[]{this.scrollView.getWidth(), 0});
      scrollAnimator.setDuration(1000).setInterpolator(new DecelerateInterpolator());
      scrollAnimator.addUpdateListener(new ScrollUpdateListener(this));
      scrollAnimator.start();
   }
}
