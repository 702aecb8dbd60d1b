/*
 * Toggles playback on click and does nothing before a player exists; pausing shows the pause icon
 * over the video frame, and starting clears it.
 */
package com.prisario.photoeditor.videoeditor;

import androidx.core.content.ContextCompat;
import android.view.View;

import image.photoedit.photogallery.R;

final class PlayPauseClickListener implements View.OnClickListener {
    final VideoCutActivity activity;

    PlayPauseClickListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.mediaPlayer != null) {
            if (!activity.mediaPlayer.isPlaying()) {
                // seekPending is set when the end handle moves, so the next start rewinds to the
                // range start; e.g. a 60,000 ms video at startPercent 25 seeks to 15,000 ms.
                if (activity.seekPending) {
                    int start = activity.mediaPlayer.getDuration() * activity.startPercent / 100;
                    activity.mediaPlayer.seekTo(start);
                }

                activity.videoFrame.setForeground(null);
                activity.mediaPlayer.start();
                activity.seekPending = false;
            } else {
                activity.videoFrame.setForeground(ContextCompat.getDrawable(activity, R.drawable.ic_music_edit_pause));
                activity.mediaPlayer.pause();
            }
        }
    }
}
