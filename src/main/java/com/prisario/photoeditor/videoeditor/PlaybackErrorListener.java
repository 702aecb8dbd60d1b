/*
 * Disables the cut button on a player error, except for the exact pair errorType -38 with extra 0.
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final VideoCutActivity activity;

    PlaybackErrorListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int errorType, int extra) {
        if (errorType != -38 || extra != 0) {
            activity.cutButton.setEnabled(false);
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }
}
