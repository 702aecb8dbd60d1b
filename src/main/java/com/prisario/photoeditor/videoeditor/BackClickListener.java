/*
 * Closes the video cut screen when the attached view is clicked, by calling finish on the activity
 * it holds.
 */
package com.prisario.photoeditor.videoeditor;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final VideoCutActivity activity;

    BackClickListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
