/*
 * Delayed step after a wrong unlock pattern that always clears the drawn pattern. Below five wrong
 * tries it restores the verify prompt. At five or more it disables input and starts the shared
 * countdown, whose ticks keep the lock closed.
 */
package com.prisario.gallery.album;

import com.prisario.gallery.actions.CountdownTimer;

import image.photoedit.photogallery.R;

final class LockResetRunnable implements Runnable {
    final PrivacyLockPopup popup;

    LockResetRunnable(PrivacyLockPopup privacyLockPopup) {
        popup = privacyLockPopup;
    }

    @Override
    public final void run() {
        popup.lockPattern.clearPattern();
        if (popup.wrongCount < 5) {
            popup.messageView.setText(R.string.lock_message_03);
            return;
        }
        popup.lockPattern.setInputEnabled(false);
        CountdownTimer.getInstance().start();
    }
}
