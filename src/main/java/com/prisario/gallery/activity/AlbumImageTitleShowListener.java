/*
 * Animation listener that acts only when the animation ends: it gives the main container a bottom
 * padding equal to the title_height dimension.
 */
package com.prisario.gallery.activity;

import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

import image.photoedit.photogallery.R;

final class AlbumImageTitleShowListener extends AnimationListenerAdapter
{
	final AlbumImageActivity activity;

	AlbumImageTitleShowListener(AlbumImageActivity paramAlbumImageActivity)
	{
		this.activity = paramAlbumImageActivity;
	}

	public final void onAnimationEnd(Animation paramAnimation)
	{
		// getDimension returns a float in pixels and the cast truncates it, so 56.7 becomes 56.
		this.activity.findViewById(R.id.main_container).setPadding(0, 0, 0, (int) this.activity.getResources().getDimension(R.dimen.title_height));
	}

	public final void onAnimationStart(Animation paramAnimation)
	{
	}
}
