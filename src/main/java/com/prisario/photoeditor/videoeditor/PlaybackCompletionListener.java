/*
 * When playback reaches the end, shows the pause icon, pauses through the activity if the player
 * still reports playing, and resets the range bar.
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;
import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoCutActivity activity;

    PlaybackCompletionListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        activity.videoFrame.setForeground(ContextCompat.getDrawable(activity, R.drawable.ic_music_edit_pause));
        if (activity.mediaPlayer.isPlaying()) {
            activity.pausePlayback();
        }
        activity.rangeBar.reset();
    }
}
