/*
 * When the range bar is released, shows the pause icon over the video frame and pauses playback
 * through activity.pausePlayback.
 */
package com.prisario.photoeditor.videoeditor;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.videoeditor.rangeview.RangeReleaseListener;

final class RangeReleaseHandler implements RangeReleaseListener {
    final VideoCutActivity activity;

    RangeReleaseHandler(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onRangeRelease() {
        activity.videoFrame.setForeground(ContextCompat.getDrawable(activity, R.drawable.ic_music_edit_pause));
        activity.pausePlayback();
    }
}
