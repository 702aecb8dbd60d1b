/*
 * Animation listener for hiding the bottom menu of the image screen.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

import image.photoedit.photogallery.R;

final class AlbumImageToolbarHideListener extends AnimationListenerAdapter
{
	final AlbumImageActivity activity;

	AlbumImageToolbarHideListener(AlbumImageActivity paramAlbumImageActivity)
	{
		this.activity = paramAlbumImageActivity;
	}

	public final void onAnimationEnd(Animation paramAnimation)
	{
		this.activity.bottomMenu.setVisibility(View.GONE);
	}

	public final void onAnimationStart(Animation paramAnimation)
	{
		// Padding is cleared as soon as the animation starts, but the menu is set GONE only at the
		// end, so it stays drawn while it animates out.
		this.activity.findViewById(R.id.main_container).setPadding(0, 0, 0, 0);
	}
}
