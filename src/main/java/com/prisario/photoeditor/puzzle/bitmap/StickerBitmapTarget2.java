/*
 * Glide target that wraps a loaded bitmap in a BitmapDrawable, built with the context's resources,
 * and sets it on a StickerItem, or sets the error drawable when loading fails.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.prisario.photoeditor.view.sticker.StickerItem;

public final class StickerBitmapTarget2 extends SimpleTarget {

    private StickerItem sticker;
    private Context context;

    public StickerBitmapTarget2(Context context, StickerItem sticker) {
        this.sticker = sticker;
        this.context = context;
    }

    public final StickerItem getSticker() {
        return sticker;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        // The cast holds for requests built with asBitmap.
        Bitmap bitmap = (Bitmap) resource;
        BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        sticker.setDrawable(drawable);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        // Glide passes null here when the request set no error drawable, and the sticker then gets
        // null.
        sticker.setDrawable(errorDrawable);
    }
}
