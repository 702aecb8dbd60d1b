package com.prisario.photoeditor.videoeditor;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.IOException;

public final class VideoUtils {
    /**
     * Shared across calls and created lazily; it is never released here, so each call reuses the
     * same retriever.
     */
    public static MediaMetadataRetriever retriever = null;

    /**
     * 获取视频信息
     *
     * @param video VideoInfo对象，仅需要设置path参数
     * @return VideoSize，包含视频的宽度，高度和旋转角度
     */
    public static VideoSize getVideoInfo(VideoInfo video) {
        VideoSize videoInfo;
        if (video != null) {
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
            }
            retriever.setDataSource(video.getPath());

            // Despite the variable name, this holds the rotation in degrees, not a height.
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing or empty rotation tag counts as 0; any other non-numeric text throws
            // NumberFormatException.
            int rotation = (heightStr == null || heightStr.equals("")) ? 0 : Integer.parseInt(heightStr);

            // A throwaway player is prepared only to read the decoded width and height, then
            // stopped and released.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(video.getPath());
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A video the player cannot open or prepare reaches the caller, which marks it as
                // failed to load (stop on such a player reports an error event but does not throw).
                player.release();
                throw new IllegalStateException(e);
            }
            int width = player.getVideoWidth();
            int height = player.getVideoHeight();
            // The player is released even if stop throws.
            try {
                player.stop();
            } finally {
                player.release();
            }
            videoInfo = new VideoSize(width, height, rotation);
        } else {
            // A null video yields an all-zero size instead of throwing.
            videoInfo = new VideoSize(0, 0, 0);
        }
        return videoInfo;
    }

    /**
     * 格式化时间，单位为秒
     *
     * @param durationInSeconds 时间长度
     * @return 格式化后的字符串，按照HH:MM:SS的格式
     */
    public static String formatDuration(final int durationInSeconds) {
        // Zero and negative durations both format as "00:00:00".
        if (durationInSeconds <= 0) {
            return "00:00:00";
        }
        int hours = (durationInSeconds / 60) / 60;
        // Durations of 100 hours or more are clamped, e.g. 360000 s gives "99:59:59".
        if (hours > 99) {
            return "99:59:59";
        }
        int minutes = (durationInSeconds / 60) % 60;
        // Whatever is left after whole hours and minutes; for 3725 s: 1 h, 2 min, 5 s, giving
        // "01:02:05".
        int seconds = durationInSeconds - hours * 3600 - minutes * 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    private static String padTwoDigits(final int num) {
        // Pads only 0 to 9; negative numbers and numbers of 10 or more are returned unchanged.
        return ((num >= 0) && (num < 10)) ? "0" + Integer.toString(num) : String.valueOf(num);
    }
}
