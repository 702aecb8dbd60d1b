package com.prisario.photoeditor.puzzle.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.view.sticker.StickerView;

/**
 * Image-load target that shows a loaded bitmap on a sticker view.
 */
public final class StickerBitmapTarget extends com.a.a.h.b.g {
    private StickerView stickerView;

    public StickerBitmapTarget(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public final void a(Object obj, com.a.a.h.a.d animation) {
        // The bitmap is wrapped so it center-crops inside the sticker bounds.
        Drawable drawable = new ScaledBitmapDrawable((Bitmap) obj);
        this.stickerView.setDrawable(drawable);
    }

    @Override
    public final void d(Drawable drawable) {
        // Placeholder or error drawables are shown as given.
        this.stickerView.setDrawable(drawable);
    }
}
