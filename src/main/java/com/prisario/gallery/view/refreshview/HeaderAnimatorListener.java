/*
 * Moves the header's top margin and height toward the target that animationMode picks, on each
 * frame of the refresh view's offset animator, then applies the params and redraws. Each frame
 * closes the fraction of the remaining gap given by the animated value, which runs from 0 to 1.
 * Once the header is back at its hidden margin and height, resetHeader returns the view to idle.
 * Otherwise currentOffset is set to the header's full height.
 */
package com.prisario.gallery.view.refreshview;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

final class HeaderAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final RefreshBaseView refreshView;

	HeaderAnimatorListener(RefreshBaseView temp) {
		this.refreshView = temp;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		float interpolate = (Float) animation.getAnimatedValue();
		// The header must sit in a LinearLayout, as RefreshBaseView adds it, or this cast fails.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.headerView.getLayoutParams();
		switch (refreshView.animationMode) {
			case RefreshBaseView.ANIM_UP:
				// ANIM_UP hides the header. Example: with hiddenOffset -90, topMargin 60 and value
				// 0.5, the margin becomes 60 + (-150 × 0.5) = -15.
				lp.topMargin += (int) ((refreshView.hiddenOffset - lp.topMargin) * interpolate);
				lp.height += (int) ((-refreshView.hiddenOffset - lp.height) * interpolate);
				break;
			case RefreshBaseView.ANIM_DOWN:
				// ANIM_DOWN brings the margin to 0, so the whole header shows.
				lp.height += (int) ((-refreshView.hiddenOffset - lp.height) * interpolate);
				lp.topMargin += (int) ((0 - lp.topMargin) * interpolate);
				break;
			case RefreshBaseView.ANIM_IDLE:
				lp.topMargin += (int) ((refreshView.hiddenOffset - lp.topMargin) * interpolate);
				lp.height = -refreshView.hiddenOffset;
				break;
			default:
				break;
		}
		if (refreshView.statusListener != null) {
			int topMargin = lp.topMargin;
		}
		refreshView.headerView.setLayoutParams(lp);
		refreshView.headerView.invalidate();
		refreshView.invalidate();
		// This is the resting hidden position set up by the RefreshBaseView constructor.
		if (lp.height == -refreshView.hiddenOffset && lp.topMargin == refreshView.hiddenOffset) {
			refreshView.resetHeader();
		} else {
			refreshView.currentOffset = -refreshView.hiddenOffset;
		}
	}
}
