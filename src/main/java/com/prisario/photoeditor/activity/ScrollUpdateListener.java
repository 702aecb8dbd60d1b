/*
 * On each animation frame, uses the animated integer as the horizontal scroll offset, reaching the
 * view through the runnable's package-visible scrollView field.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;

class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   private final ScrollRunnable scrollRunnable;

   ScrollUpdateListener(ScrollRunnable scrollRunnable) {
      this.scrollRunnable = scrollRunnable;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      this.scrollRunnable.scrollView.scrollTo(((Integer) animation.getAnimatedValue()).intValue(), 0);
   }
}
