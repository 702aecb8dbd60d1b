package com.prisario.gallery.imageload;

import android.graphics.Bitmap;

import com.a.a.h.b.g;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

/**
 * Same job as ScaleBitmapTarget; used for the request that carries a RotateTransformation.
 */
final class ScaleBitmapCallback extends g {

    final ScaleImageView view;
    final ImageEntity entity;

    ScaleBitmapCallback(ScaleImageView view, ImageEntity entity) {
        super();
        this.view = view;
        this.entity = entity;
    }

    @Override
    public final void a(Object resource, com.a.a.h.a.d glideAnimation) {
        // The cast relies on the request being built with h(), so the resource arrives as a
        // Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        this.view.setImage(ImageSource.cachedBitmap(bitmap), entity.getOrientation());
    }
}
