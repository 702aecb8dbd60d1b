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
        // Any message, whatever its what value, hides the hint, stops the icon animation and
        // applies the loaded background.
        super.handleMessage(message);
        activity.hintView.setVisibility(View.GONE);
        activity.iconHandler.removeCallbacks(activity.iconRunnable);
        activity.progressView.setBackground(activity.background);
    }
}
