/*
 * Runs after a too-short pattern. It clears the pattern and restores the prompt for lockType: the
 * verify text for 2, the first-drawing text for 0, and the second-drawing text for any other type.
 */
package com.prisario.gallery.album;

import image.photoedit.photogallery.R;

final class RestoreMessageRunnable implements Runnable {
    final PrivacyLockPopup popup;

    RestoreMessageRunnable(PrivacyLockPopup privacyLockPopup) {
        popup = privacyLockPopup;
    }

    @Override
    public final void run() {
        popup.lockPattern.clearPattern();
        popup.messageView.setText(popup.lockType == 2 ? R.string.lock_message_03
                : (popup.lockType == 0 ? R.string.lock_message_01
                : R.string.lock_message_02));
    }
}
