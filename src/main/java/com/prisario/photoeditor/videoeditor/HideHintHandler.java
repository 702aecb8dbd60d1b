/*
 * On any message, whatever its content, hides the bottom bar, stops the icon cycle by removing
 * seekRunnable from seekHandler, and sets the stored drawable as the range bar background.
 */
package com.prisario.photoeditor.videoeditor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideHintHandler extends Handler {
    final VideoCutActivity activity;

    HideHintHandler(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        activity.bottomBar.setVisibility(View.GONE);
        activity.seekHandler.removeCallbacks(activity.seekRunnable);
        activity.rangeBar.setBackground(activity.background);
    }
}
