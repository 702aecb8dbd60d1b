/*
 * Pairs a picture with its width and height. An empty photo keeps the size it was created with and
 * has a null bitmap until setBitmap fills it; after that, the size follows the bitmap. getBitmap
 * shares the held bitmap, while toBitmap gives a separate copy.
 */
package com.prisario.photoeditor.view.photo;

import android.graphics.Bitmap;

/**
 * Stands in for the GL editor's photo texture, which is not in the tree (the GL renderer is not
 * rebuilt): a picture held as an android.graphics.Bitmap, as the PhotoEditor stand-in edits it.
 * An empty photo has a size and no picture until a filter fills it.
 */
public class Photo {
    private Bitmap bitmap;
    private int width;
    private int height;

    private Photo(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public static Photo fromBitmap(Bitmap bitmap) {
        // The size is read from the bitmap, so a null bitmap throws here.
        return new Photo(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    public static Photo createEmpty(int width, int height) {
        return new Photo(null, width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The picture itself, for showing it; null while the photo is empty.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Fills the photo with a filter's result; the photo takes the result's size.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The size is read from the new bitmap, so passing null throws.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    /**
     * Hands out a copy of the picture, the receiver's own (savers recycle it); null while empty.
     */
    public Bitmap toBitmap() {
        // The copy is immutable and always in ARGB_8888, whatever the source config; Bitmap.copy
        // returns null when the copy fails.
        return bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
    }
}
