/*
 * Glide target that wraps a loaded bitmap in a ScaledBitmapDrawable, which center-crops it to the
 * bounds, and hands it to a StickerView.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.prisario.photoeditor.view.sticker.StickerView;

public final class StickerBitmapTarget extends SimpleTarget {
    private StickerView stickerView;

    public StickerBitmapTarget(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public final void onResourceReady(Object obj, Transition animation) {
        // The resource is cast to Bitmap, so this target must only receive bitmap loads.
        Drawable drawable = new ScaledBitmapDrawable((Bitmap) obj);
        this.stickerView.setDrawable(drawable);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        this.stickerView.setDrawable(drawable);
    }
}
