/*
 * Draws a bitmap inside the drawable's bounds through a Matrix that onBoundsChange rebuilds each
 * time the bounds change. draw only replays that matrix, so the bitmap lands in place only after
 * bounds have been set. Alpha and the color filter both go to the one Paint used by every draw.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ScaledBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private Paint paint;
    private ImageView.ScaleType scaleType;
    private Matrix matrix;

    public ScaledBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix = new Matrix();
        scaleType = ImageView.ScaleType.CENTER_CROP;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        paint = new Paint(1);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        // Clipping stops a cropped, overflowing bitmap from painting past the bounds, and
        // save/restore keeps that clip out of the caller's later drawing.
        canvas.clipRect(getBounds());
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public final int getOpacity() {
        // -2 is PixelFormat.TRANSLUCENT.
        return -2;
    }

    // Places the bitmap inside the bounds the way an ImageView does for the scale type.
    @Override
    protected final void onBoundsChange(Rect rect) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        matrix.reset();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // Cross-multiplying compares the two aspect ratios without dividing. When
            // boundsHeight*bitmapWidth is larger, the bounds are relatively taller, so the bitmap
            // is fitted to the height and overflows at the sides.
            int scaledHeight = rect.height() * width;
            int scaledWidth = rect.width() * height;
            float top = 0.0f;
            float scale;
            float left;
            if (scaledHeight > scaledWidth) {
                scale = ((float) rect.height()) / height;
                // Example: a 400x200 bitmap in 100x100 bounds gives 40000 > 20000, so scale is
                // 0.5, the scaled width is 200 and left is (100-200)*0.5 = -50. Then (int)(-50 +
                // 0.5) truncates toward zero to -49.
                left = (rect.width() - width * scale) * 0.5f;
            } else {
                scale = ((float) rect.width()) / width;
                top = (rect.height() - height * scale) * 0.5f;
                left = 0.0f;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate(rect.left + (int) (left + 0.5f), rect.top + (int) (top + 0.5f));
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            matrix.setTranslate((int) ((rect.width() - width) * 0.5f + 0.5f), (int) ((rect.height() - height) * 0.5f + 0.5f));
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // Scale stays 1 when the bitmap already fits; otherwise the smaller ratio makes both
            // sides fit, e.g. 400x200 into 100x100 gives min(0.25, 0.5) = 0.25.
            float f = width <= rect.width() && height <= rect.height() ? 1.0f : Math.min(((float) rect.width()) / ((float) width), ((float) rect.height()) / ((float) height));
            float left = (float) ((int) (((((float) rect.width()) - (((float) width) * f)) * 0.5f) + 0.5f));
            float top = (float) ((int) (((((float) rect.height()) - (((float) height) * f)) * 0.5f) + 0.5f));
            matrix.setScale(f, f);
            matrix.postTranslate(left, top);
        }
    }

    @Override
    public final void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
