/*
 * Animation listener for hiding the main screen's bottom container: the padding is removed at the
 * start, and the container becomes GONE only when the animation ends.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

final class MainToolbarHideListener extends AnimationListenerAdapter
{
	final MainActivity activity;

	MainToolbarHideListener(MainActivity paramMainActivity)
	{
		this.activity = paramMainActivity;
	}

	public final void onAnimationEnd(Animation paramAnimation)
	{
		this.activity.bottomContainer.setVisibility(View.GONE);
	}

	public final void onAnimationStart(Animation paramAnimation)
	{
		this.activity.mainContainer.setPadding(0, 0, 0, 0);
	}
}
