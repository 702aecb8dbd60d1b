/*
 * StickerView calls this on finger up, only when the touch both began and ended on the icon.
 */
package com.prisario.photoeditor.myview.sticker;

/**
 * What a tap on a selected sticker's corner icon does.
 */
public interface IconAction {
    void onIconTapped(StickerView view, Sticker sticker);
}
