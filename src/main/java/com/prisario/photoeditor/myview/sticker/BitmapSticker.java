/*
 * Draws a bitmap at the origin of the sticker's own box, whose size is the bitmap's pixel size;
 * Sticker.draw applies the matrix and the flip around it.
 */
package com.prisario.photoeditor.myview.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A picture sticker (a store sticker or a cut-out picture).
 */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;
    /**
     * Filtering smooths the bitmap when the sticker's matrix scales or turns it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
