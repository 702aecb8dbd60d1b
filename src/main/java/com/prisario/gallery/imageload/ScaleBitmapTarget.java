package com.prisario.gallery.imageload;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

/**
 * Hands the decoded bitmap to the scale view, passing the entity orientation along with it.
 */
final class ScaleBitmapTarget extends SimpleTarget {

	final ScaleImageView view;
	final ImageEntity entity;

	ScaleBitmapTarget(ScaleImageView view, ImageEntity entity) {
        this.view = view;
		this.entity = entity;
	}

	@Override
	public final void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
		// The cast assumes the request delivers a Bitmap, which the asBitmap() call in ImageLoader
		// sets up.
		Bitmap bitmap = (Bitmap) resource;
		view.setImage(ImageSource.cachedBitmap(bitmap), entity.getOrientation());
	}
}
