package com.prisario.gallery.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.a.a.d.b.a.e;

/**
 * Rotates the bitmap by a fixed angle and ignores the requested output size.
 */
public final class RotateTransformation extends com.a.a.d.d.a.d {

    private float degrees = 0.0f;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected final Bitmap a(e pool, Bitmap bitmap, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(this.degrees);
        // Rotating by 90 or 270 degrees swaps width and height in the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public final String a() {
        return "rotate" + this.degrees;
    }
}
