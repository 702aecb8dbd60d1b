/*
 * Reuses the double-tap path: StickerView.notifyDoubleTapped hands the sticker to the listener,
 * and nothing happens once the activity is finishing.
 */
package com.prisario.photoeditor.myview.sticker;

import android.app.Activity;

/**
 * Opens a text sticker's text for editing, as a double tap does (the screen's listener does it).
 */
public class EditAction implements IconAction {
    private final Activity activity;

    public EditAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onIconTapped(StickerView view, Sticker sticker) {
        if (!activity.isFinishing()) {
            view.notifyDoubleTapped(sticker);
        }
    }
}
