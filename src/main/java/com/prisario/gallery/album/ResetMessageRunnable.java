/*
 * Posted after two drawings fail to match. It clears the pattern and restores the first-drawing
 * prompt, because the first drawing was discarded.
 */
package com.prisario.gallery.album;

import image.photoedit.photogallery.R;

final class ResetMessageRunnable implements Runnable {
    final PrivacyLockPopup popup;

    ResetMessageRunnable(PrivacyLockPopup privacyLockPopup) {
        popup = privacyLockPopup;
    }

    @Override
    public final void run() {
        popup.lockPattern.clearPattern();
        popup.messageView.setText(R.string.lock_message_01);
    }
}
