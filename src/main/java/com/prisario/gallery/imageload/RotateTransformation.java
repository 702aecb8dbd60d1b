/*
 * A Glide bitmap transformation that rotates the whole image by a fixed angle.
 */
package com.prisario.gallery.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class RotateTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private float degrees = 0.0f;

    public RotateTransformation(Context context, float degrees) {
        super();
        this.degrees = degrees;
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(this.degrees);
        // Uses the full source with filtering and ignores outWidth and outHeight; at 90 or 270
        // degrees the result has its width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public final void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // The angle is part of the cache key, so each rotation is cached separately.
        messageDigest.update(("rotate" + this.degrees).getBytes());
    }
}
