/*
 * Queued on the lock view after its size changes, so the pattern recomputes its dimensions and
 * redraws.
 */
package com.prisario.gallery.album;

final class LockViewRefresher implements Runnable {
    final PrivacyLockPopup popup;

    LockViewRefresher(PrivacyLockPopup privacyLockPopup) {
        popup = privacyLockPopup;
    }

    @Override
    public final void run() {
        popup.lockPattern.refreshSize();
        popup.lockPattern.invalidate();
    }
}
