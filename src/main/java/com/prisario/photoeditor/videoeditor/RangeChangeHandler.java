/*
 * Reacts to the range bar's start, end and playback-marker percentages: pauses playback, works out
 * which of the three moved, stores the new value on the activity, and seeks the player off the UI
 * thread through SeekPlayerTask on the activity's executor. The end is checked before the start,
 * so when both differ in one call only endPercent is updated.
 */
package com.prisario.photoeditor.videoeditor;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.videoeditor.rangeview.RangeValueListener;

final class RangeChangeHandler implements RangeValueListener {
    final VideoCutActivity activity;

    RangeChangeHandler(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onRangeChanged(int start, int end, int actual) {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.videoFrame.setForeground(ContextCompat.getDrawable(activity, R.drawable.ic_music_edit_pause));
            activity.mediaPlayer.pause();
        }
        // End handle moved; if it now sits at or before the marker, the player moves just past the
        // marker, e.g. a 50,000 ms video at actual 40 seeks to 20,500 ms.
        if (end != activity.endPercent) {
            if (end <= actual) {
                activity.rangeAnchor = actual;
                if (activity.mediaPlayer != null) {
                    int x = activity.mediaPlayer.getDuration() * (actual + 1) / 100;
                    new SeekPlayerTask(activity.mediaPlayer, x).executeOnExecutor(activity.executor, "");
                }
            }
            // Makes the next play rewind to the range start, as PlayPauseClickListener checks this
            // flag.
            activity.seekPending = true;
            activity.endPercent = end;
        } else if (start != activity.startPercent) {
            if (start >= actual) {
                activity.rangeAnchor = actual;
                if (activity.mediaPlayer != null) {
                    int newPosition = activity.mediaPlayer.getDuration() * actual / 100;
                    new SeekPlayerTask(activity.mediaPlayer, newPosition).executeOnExecutor(activity.executor, "");
                }
            }
            activity.startPercent = start;
            // formatDuration(0) gives 00:00:00, so the elapsed text restarts with the new start.
            activity.elapsedText.setText(VideoUtils.formatDuration(0));
        } else {
            // Neither handle moved, so only the marker can have changed; playback seeks one
            // percent past it and seekPending is cleared.
            if (activity.rangeAnchor != actual) {
                activity.seekPending = false;
                activity.rangeAnchor = actual;
                if (activity.endPercent == end && activity.startPercent == start) {
                    if (activity.mediaPlayer != null) {
                        int newPosition = activity.mediaPlayer.getDuration() * (actual + 1) / 100;
                        new SeekPlayerTask(activity.mediaPlayer, newPosition).executeOnExecutor(activity.executor, "");
                        // The seek runs asynchronously, so this position may still be the one from
                        // before the seek.
                        activity.progress = (float) activity.mediaPlayer.getCurrentPosition() / activity.mediaPlayer.getDuration() * 100.0f;
                    }
                    activity.updateProgress();
                }
            }
            // 起止位置都未变化时不更新区间
            return;
        }
        // Reached only after a start or end change.
        activity.updateTotalText();
    }
}
