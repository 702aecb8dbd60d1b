/*
 * Wraps one bitmap. fromBitmap copies it on the way in and readBitmap copies it on the way out, so
 * only getBitmap exposes the held pixels. The copy held by fromBitmap is mutable; the copies
 * handed out are immutable. The constructor keeps the bitmap it is given without copying.
 */
package com.prisario.photoeditor.view.texture;

import android.graphics.Bitmap;

/**
 * Stands in for the GL editor's texture, which is not in the tree (the GL renderer is not
 * rebuilt): a picture held as an android.graphics.Bitmap, as the editor's history renders it.
 */
public final class GlTexture {
    private final Bitmap bitmap;

    public GlTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A texture of a copy of bitmap, so that the caller may recycle it; null for null.
     */
    public static GlTexture fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new GlTexture(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * The picture itself, for drawing and for the next edit, which leaves it as it is.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Hands out a copy of the picture, the receiver's own (savers recycle it).
     */
    public Bitmap readBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
