/*
 * Starts saving the selected range: pauses playback, turns the start and end percentages into a
 * start and length in microseconds, names the output after the current time, starts the cut and
 * shows a fresh progress dialog. Does nothing before a player exists.
 */
package com.prisario.photoeditor.videoeditor;

import androidx.core.content.ContextCompat;
import android.view.View;

import image.photoedit.photogallery.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class SaveClickListener implements View.OnClickListener {
    final VideoCutActivity activity;

    SaveClickListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.videoFrame.setForeground(ContextCompat.getDrawable(activity, R.drawable.ic_music_edit_pause));
                activity.mediaPlayer.pause();
            }

            // 以微秒为单位计算，使用long避免长视频溢出
            long startTime = (long) activity.mediaPlayer.getDuration() * activity.startPercent / 100 * 1000;
            // For a 200,000 ms video at 10 and 60 percent: start 20,000,000, end 120,000,000 and
            // length 100,000,000 microseconds; dividing by 100 before multiplying by 1000 drops
            // sub-millisecond parts.
            long endTime = (long) activity.mediaPlayer.getDuration() * activity.endPercent / 100 * 1000;
            long duration = endTime - startTime;

            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // Any earlier dialog is dismissed first; CutResultListener updates and dismisses
            // whichever instance this field holds.
            activity.progressDialog = ProgressDialog.newInstance();
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            // The name is VID_ plus the time in the yyyyMMdd_HHmmss pattern, so two saves within
            // the same second get the same name.
            String fileName = "VID_" + outputFormat.format(new Date(System.currentTimeMillis())) + ".mp4";

            VideoCutActivity.startVideoCut(activity, startTime, duration, fileName);
            activity.progressDialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
