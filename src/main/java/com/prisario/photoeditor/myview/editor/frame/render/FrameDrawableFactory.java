/*
 * Builds an anonymous Drawable for a FrameInfo. The band width is recomputed from the current
 * bounds at every draw, so the frame scales with whatever size it is given. Alpha and colour
 * filter go to the same Paint that strokes the band.
 */
package com.prisario.photoeditor.myview.editor.frame.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.myview.editor.frame.entity.FrameInfo;

/**
 * Draws a FrameInfo: a band of its colour along the edges of the bounds.
 */
public final class FrameDrawableFactory {
    private FrameDrawableFactory() {
    }

    public static Drawable createDrawable(Context context, final FrameInfo frame) {
        return new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                // For example, bounds of 1000×600 with width 0.05 give a band of 30 px.
                float band = Math.min(b.width(), b.height()) * frame.getWidth();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(frame.getColor());
                paint.setStrokeWidth(band);
                // A stroke is centred on its line, so insetting the rectangle by half the band
                // keeps the whole band inside the bounds; in the example the rectangle is inset by
                // 15 px.
                canvas.drawRect(b.left + band / 2, b.top + band / 2, b.right - band / 2, b.bottom - band / 2, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Translucent, because the frame leaves the inside uncovered and its colour may
                // carry alpha.
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
