/*
 * Toggles the flag, so a second tap restores the sticker; invalidate redraws it at once.
 */
package com.prisario.photoeditor.myview.sticker;

/** Mirrors the sticker left to right. */
public class FlipAction implements IconAction {
    @Override
    public void onIconTapped(StickerView view, Sticker sticker) {
        sticker.flip();
        view.invalidate();
    }
}
