/*
 * Clears the drawn pattern and restores the first lock message; it does not change whether input
 * is enabled.
 */
package com.prisario.gallery.activity;

import image.photoedit.photogallery.R;

final class SetPasswordResetTask implements Runnable {
    final SetPasswordActivtiy activity;

    SetPasswordResetTask(SetPasswordActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.lockPattern.clearPattern();
        activity.messageText.setText(R.string.lock_message_01);
    }
}
