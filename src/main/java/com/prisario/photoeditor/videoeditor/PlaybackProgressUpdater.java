/*
 * Polls the player every 100 ms through uiHandler, turning its position into a percentage for the
 * activity's progress update and the range bar; rescheduling stops once mediaPlayer is null.
 */
package com.prisario.photoeditor.videoeditor;

final class PlaybackProgressUpdater implements Runnable {
    final VideoCutActivity activity;

    PlaybackProgressUpdater(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void run() {
        if (activity.mediaPlayer != null) {
            // The cast to float comes before the division so the ratio keeps its fraction: 30,000
            // of 120,000 ms gives 25.0.
            activity.progress = (float) activity.mediaPlayer.getCurrentPosition() / activity.mediaPlayer.getDuration() * 100.0f;
            if (activity.rangeBar != null && activity.mediaPlayer.isPlaying()) {
                activity.updateProgress();
                activity.rangeBar.setProgress(activity.progress);
            }

            activity.uiHandler.postDelayed(activity.progressRunnable, 100);
        }
    }
}
