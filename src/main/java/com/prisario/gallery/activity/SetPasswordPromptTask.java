/*
 * Clears the drawn pattern and puts the first lock message back; it does not change whether input
 * is enabled.
 */
package com.prisario.gallery.activity;

import image.photoedit.photogallery.R;

final class SetPasswordPromptTask implements Runnable {
    final SetPasswordActivtiy activity;

    SetPasswordPromptTask(SetPasswordActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.lockPattern.clearPattern();
        activity.messageText.setText(R.string.lock_message_01);
    }
}
