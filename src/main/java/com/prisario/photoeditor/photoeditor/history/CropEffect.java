/*
 * Keeps the crop as fractions, so one rect fits the source at whatever size the history rebuilds
 * it; apply turns the rect into whole pixels clamped to the picture, and process does the same cut
 * between Photo holders.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.prisario.photoeditor.view.photo.Photo;

/**
 * Cuts the picture to the crop rect, given in 0 to 1 units of the picture. While disabled it
 * leaves the picture whole.
 */
public class CropEffect extends EditOperation {
    private final RectF cropBounds = new RectF(0, 0, 1.0F, 1.0F);
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCropBounds(RectF bounds) {
        cropBounds.set(bounds);
    }

    @Override
    public Bitmap apply(Bitmap photo) {
        if (!enabled) {
            // Returns the input bitmap itself, not a copy.
            return photo;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        int left = Math.max(0, Math.round(cropBounds.left * width));
        int top = Math.max(0, Math.round(cropBounds.top * height));
        // the size is rounded as a whole (3:4 of 300 x 300: 37.5 to 262.5 is 225 across)
        int right = Math.min(width, left + Math.round(cropBounds.width() * width));
        int bottom = Math.min(height, top + Math.round(cropBounds.height() * height));
        // A rect that rounds below one pixel either way leaves the picture whole, since
        // createBitmap rejects a zero width or height.
        if (right - left < 1 || bottom - top < 1) {
            return photo;
        }
        return Bitmap.createBitmap(photo, left, top, right - left, bottom - top);
    }

    /**
     * Fills dst with src cut to the crop rect (the crop screen's form of apply).
     */
    public void process(Photo src, Photo dst) {
        dst.setBitmap(apply(src.getBitmap()));
    }
}
