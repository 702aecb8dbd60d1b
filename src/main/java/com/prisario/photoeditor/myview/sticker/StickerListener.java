/*
 * onTouchOutside gets the ACTION_DOWN that hit no sticker, after the selection has been cleared;
 * the view does not consume that event.
 */
package com.prisario.photoeditor.myview.sticker;

import android.view.MotionEvent;

/**
 * Told what happens to a StickerView's stickers.
 */
public interface StickerListener {
    void onStickerAdded(Sticker sticker);

    void onStickerDoubleTapped(Sticker sticker);

    void onStickerDeleted(Sticker sticker);

    void onStickerClicked(Sticker sticker);

    void onTouchOutside(MotionEvent event);
}
