/*
 * Starts playback as soon as the player is prepared, first seeking to the range start.
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoCutActivity activity;

    PlaybackPreparedListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Percent to milliseconds: a 90,000 ms video at startPercent 20 starts at 18,000 ms.
        int position = activity.mediaPlayer.getDuration() * activity.startPercent / 100;
        activity.mediaPlayer.seekTo(position);
        activity.mediaPlayer.start();
    }
}
