package com.prisario.photoeditor.view.sticker;

/**
 * Told when its sticker is tapped or removed with the delete handle.
 */
public interface StickerListener {
    void onStickerClick();

    void onStickerDelete();
}
