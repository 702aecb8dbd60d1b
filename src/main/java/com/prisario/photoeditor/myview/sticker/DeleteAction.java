/*
 * Removal goes through StickerView.removeSticker, which clears the selection and tells the
 * listener.
 */
package com.prisario.photoeditor.myview.sticker;

/** Takes the sticker off the view. */
public class DeleteAction implements IconAction {
    @Override
    public void onIconTapped(StickerView view, Sticker sticker) {
        view.removeSticker(sticker);
    }
}
