/*
 * Draws the text onto the given bitmap in place, so the bitmap must be mutable for the Canvas. The
 * text size is found by measuring at 100 and scaling linearly.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Writes a line of text across the middle of a picture, as wide as the picture allows.
 */
public final class BitmapTextPainter {

    private BitmapTextPainter() {
    }

    public static void draw(Bitmap bitmap, String text) {
        if (text.isEmpty()) {
            // Returning here also keeps measureText from giving 0, which would make the size
            // division infinite.
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(100);
        // 90% of the width, at most half the height
        float size = Math.min(100 * bitmap.getWidth() * 0.9f / paint.measureText(text), bitmap.getHeight() / 2f);
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs on
        // the bitmap's middle line.
        float baseline = bitmap.getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, baseline, paint);
    }
}
