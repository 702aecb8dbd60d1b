package com.prisario.gallery.imageload;

import android.graphics.Bitmap;

import com.a.a.h.b.g;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

/**
 * Hands the decoded bitmap to the scale view, passing the entity orientation along with it.
 */
final class ScaleBitmapTarget extends g {

	final ScaleImageView view;
	final ImageEntity entity;

	ScaleBitmapTarget(ScaleImageView view, ImageEntity entity) {
        this.view = view;
		this.entity = entity;
	}

	@Override
	public final void a(Object resource, com.a.a.h.a.d transition) {
		// The cast assumes the request delivers a Bitmap, which the h() call in ImageLoader sets
		// up.
		Bitmap bitmap = (Bitmap) resource;
		view.setImage(ImageSource.cachedBitmap(bitmap), entity.getOrientation());
	}
}
