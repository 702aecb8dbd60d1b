/*
 * Animation listener that, at the end of the show animation, sets the main container's bottom
 * padding to the title_height dimension, truncated to whole pixels.
 */
package com.prisario.gallery.activity;

import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

import image.photoedit.photogallery.R;

final class MainTitleShowListener extends AnimationListenerAdapter
{
	final MainActivity activity;

	MainTitleShowListener(MainActivity paramMainActivity)
	{
		this.activity = paramMainActivity;
	}

	public final void onAnimationEnd(Animation paramAnimation)
	{
		this.activity.mainContainer.setPadding(0, 0, 0, (int) this.activity.getResources().getDimension(R.dimen.title_height));
	}

	public final void onAnimationStart(Animation paramAnimation)
	{
	}
}
