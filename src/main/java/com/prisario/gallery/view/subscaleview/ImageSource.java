/*
 * Holds either a ready bitmap or a file path, chosen by its factory method. ScaleImageView reads
 * both fields and calls decode on its own worker thread to get the bitmap to draw.
 */
package com.prisario.gallery.view.subscaleview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What a ScaleImageView shows: a bitmap already in memory, or a file that the view decodes
 * itself.
 */
public final class ImageSource {
    /**
     * Decoded files are kept within this side length, which every GPU can draw as one texture.
     */
    private static final int MAX_SIDE = 4096;

    /**
     * The factories set at most one of these; the other stays null.
     */
    final Bitmap bitmap;
    final String path;

    private ImageSource(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    /**
     * A bitmap owned by a cache (Glide): the view draws it but never recycles it.
     */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(bitmap, null);
    }

    /**
     * A file path, or a file:// uri.
     */
    public static ImageSource uri(String uri) {
        if (uri != null && uri.startsWith("file://")) {
            uri = uri.substring("file://".length());
        }
        return new ImageSource(null, uri);
    }

    /**
     * Decodes the file, halving its size until both sides fit MAX_SIDE. Returns null when the
     * file cannot be decoded.
     */
    final Bitmap decode() {
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. An unreadable file leaves them at -1, so the
        // loop keeps a sample size of 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Powers of two only: a 10000 x 6000 image needs 4, giving 2500 x 1500, since 2 still
        // leaves 5000 wide.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
