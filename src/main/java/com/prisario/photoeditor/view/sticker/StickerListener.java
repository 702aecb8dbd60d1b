/*
 * Callbacks for sticker events. Each has an empty default, so an implementer overrides only the
 * ones it needs. StickerView calls onStickerClick and onStickerDelete on a sticker's own listener
 * and all the others on the view's listener.
 */
package com.prisario.photoeditor.view.sticker;

import android.view.MotionEvent;

/**
 * Hears the stickers. Set on a sticker (StickerItem.setStickerListener), it is told when that
 * sticker is tapped or removed with the delete handle; set on a StickerView (setStickerListener),
 * it is told of the view's stickers: one touched, one selected (an added sticker is selected),
 * one removed, one double-tapped to edit, and a touch on no sticker.
 */
public interface StickerListener {
    /**
     * Called from StickerView only on ACTION_UP after a touch that never moved, so a drag or pinch
     * never reports a click.
     */
    default void onStickerClick() {
    }

    default void onStickerDelete() {
    }

    default void onStickerTouched(StickerItem sticker) {
    }

    default void onStickerSelected(StickerItem sticker) {
    }

    default void onStickerReleased(StickerItem sticker) {
    }

    default void onStickerEdit(StickerItem sticker) {
    }

    default void onStickerCanvasTouch(MotionEvent event) {
    }
}
