package com.prisario.gallery.imageload;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

/**
 * Same job as ScaleBitmapTarget; used for the request that carries a RotateTransformation.
 */
final class ScaleBitmapCallback extends SimpleTarget {

    final ScaleImageView view;
    final ImageEntity entity;

    ScaleBitmapCallback(ScaleImageView view, ImageEntity entity) {
        super();
        this.view = view;
        this.entity = entity;
    }

    @Override
    public final void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition glideAnimation) {
        // The cast relies on the request being built with asBitmap(), so the resource arrives as a
        // Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        // The RotateTransformation has already turned the bitmap, so the view must not turn it again.
        this.view.setImage(ImageSource.cachedBitmap(bitmap), 0);
    }
}
