/*
 * Stores a loaded drawable on the activity as the future range bar background, then sends message
 * 0 to HideHintHandler, which applies it on the handler's own thread.
 */
package com.prisario.photoeditor.videoeditor;

import android.graphics.drawable.Drawable;

final class DrawableLoadListener implements DrawableCallback {
    final VideoCutActivity activity;

    DrawableLoadListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        activity.background = drawable;
        activity.hideHintHandler.sendEmptyMessage(0);
    }
}
