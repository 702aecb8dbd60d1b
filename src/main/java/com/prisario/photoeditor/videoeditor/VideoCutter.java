/*
 * Cuts a stretch out of a video file without re-encoding: MediaExtractor reads the source samples
 * and MediaMuxer writes them to a new file in defaultDirectory. cutVideo stores the activity and
 * callback, sets up the extractor and muxer, checks the range against the video track's duration,
 * then copies video samples followed by audio samples, reporting progress up to 90 for video and
 * above 90 for audio. Each failure path shows a blocking dialog on the calling thread and returns
 * false only after OK is tapped, when the dialog's listener has reported onFinished(false, null).
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import image.photoedit.photogallery.R;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 视频剪切类，使用此类剪切生成指定的视频
 */
public final class VideoCutter {

    /**
     * 视频剪切进度及完成后的回调
     */
    CutCallback callback;
    /**
     * 默认的保存路径，外部存储下的Movies目录
     */
    public static String defaultDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + Environment.DIRECTORY_MOVIES;
    /**
     * MIME type of the last track read in the track loop.
     */
    private String mimeType = null;
    /**
     * Source reader; it is released and cleared only after a successful copy.
     */
    private MediaExtractor extractor = null;
    private MediaMuxer muxer;
    private String sourceOutputPath = null;
    /**
     * Path of the file being written, defaultDirectory plus the new name; passed to onFinished on
     * success.
     */
    private String outputPath;
    /**
     * Format of the track currently being examined in the track loop.
     */
    private MediaFormat format;
    /**
     * 剪切后生成视频的长度.单位(微秒)
     */
    private long duration;
    /**
     * 剪切后生成视频的旋转角度
     */
    private int rotation;

    /**
     * Context used to build the blocking dialogs.
     */
    private VideoCutActivity activity;

    /**
     * Shows a non-cancelable failure dialog and blocks the calling thread in Looper.loop until
     * RetryDismissListener quits it after OK; that listener also reports onFinished(false, null).
     * The result is always false, so callers can return it directly.
     */
    private boolean showErrorDialog() {
        Looper.prepare();
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.video_cut_dialog_title)
                .setMessage(R.string.video_cut_failed)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new RetryDismissListener(this))
                .show();
        Looper.loop();
        return false;
    }

    /**
     * 剪切视频
     *
     * @param videoCtx      剪切主界面的Activity
     * @param video         剪切前的视频
     * @param orientation   剪切后生成视频的旋转角度
     * @param startMS       剪切起始位置，单位为微秒
     * @param endMS         剪切后视频的长度，单位为微秒，为0时剪切到视频末尾
     * @param newFileName   生成的新的视频名称
     * @param cutCallback   剪切的进度回调，通过CutCallback的onProgress返回进度给调用者
     * @param newVideoPath  生成的新视频存放的路径
     * @return true 剪切成功 ，false 剪切失败
     */
    public final boolean cutVideo(VideoCutActivity videoCtx,
                                  VideoInfo video, int orientation, long startMS, long endMS, String newFileName,
                                  CutCallback cutCallback, String newVideoPath) {

        activity = videoCtx;  // 设置剪切主界面的Activity
        duration = endMS;  // 设置剪切生成的新视频时长
        rotation = orientation;   // 设置剪切生成的新视频旋转角度
        callback = cutCallback;  // 设置剪切回调

        String videoFullPath = video.getPath();
        // 传入的路径位于外部存储目录下时，将其设为默认路径
        if (!TextUtils.isEmpty(newVideoPath) && newVideoPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // defaultDirectory is static, so the new directory also applies to later cuts that
            // pass no path.
            defaultDirectory = newVideoPath;
        }
        File videoDir = new File(defaultDirectory);
        if (!videoDir.exists()) {
            // If the directory cannot be made, createNewFile or the MediaMuxer constructor fails
            // below and the error dialog is shown.
            videoDir.mkdirs();
        }

        try {
            // 生成新视频的路径
            outputPath = defaultDirectory + "/" + newFileName;
            extractor = new MediaExtractor();
            // 读取剪切前视频文件
            try {
                extractor.setDataSource(video.getPath());
                // 生成新视频在原视频同一路径下的路径
                sourceOutputPath = videoFullPath.substring(0, videoFullPath.lastIndexOf("/")) + "/" + newFileName;
                // 创建新视频文件，用于存放剪切后生成的视频
                File outputFile = new File(outputPath);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                int sdkVersion = Build.VERSION.SDK_INT;
                // MediaMuxer needs API 18, so older devices stop here: the dialog blocks until OK,
                // whose FailureDismissListener reports onFinished(false, null) and quits the loop.
                if (sdkVersion < 18) {
                    Looper.prepare();
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.video_cut_dialog_title)
                            .setMessage(R.string.video_cut_unsupported)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new FailureDismissListener(this))
                            .show();
                    Looper.loop();
                    return false;
                }
                // 生成 muxer 用来保存剪切后生成的视频
                muxer = new MediaMuxer(outputPath, 0);
                // 设置生成视频的旋转角度
                muxer.setOrientationHint(orientation);
            } catch (Exception e) {
                // Any failure opening the source, creating the file or building the muxer ends the
                // cut through the error dialog.
                return showErrorDialog();
            }
            // 如果muxer没有生成功，说明出错，弹出框并返回false
            if (muxer == null) {
                return showErrorDialog();
            }

            // videoTrackIndex and audioTrackIndex are the muxer's indices, videoTrack and
            // audioTrack the extractor's; audioTrackIndex stays -1 when the source has no audio
            // track.
            int videoTrackIndex = -1;
            int audioTrackIndex = -1;
            int maxInputSize = 0;
            int videoTrack = 0;
            int audioTrack = 0;

            // 读取原视频信息
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                try {
                    // With several tracks of one kind, each is added to the muxer, but only the
                    // last one found is copied.
                    format = extractor.getTrackFormat(i);
                    mimeType = format.getString(MediaFormat.KEY_MIME);
                    if (mimeType.startsWith("video/")) {
                        // The width and height values are discarded; reading them makes a track
                        // lacking these keys throw and fall into the error dialog.
                        format.getInteger(MediaFormat.KEY_WIDTH);
                        format.getInteger(MediaFormat.KEY_HEIGHT);
                        // The video track's maximum sample size sets the single buffer used for
                        // both video and audio samples.
                        maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        // 获取视频长度
                        long videoDuration = format.getLong(MediaFormat.KEY_DURATION);
                        // startMS is a start and endMS a length, both in microseconds; a start at
                        // or past the video's end fails.
                        if (startMS >= videoDuration) {
                            return showErrorDialog();
                        }
                        // A length above the whole duration is clamped first, e.g. 12,000,000 on a
                        // 10,000,000 video becomes 10,000,000, and with any start above 0 the next
                        // check then fails.
                        if (endMS > videoDuration) {
                            endMS = videoDuration;
                        }
                        // Length 0 means up to the end and skips this check; otherwise start
                        // 4,000,000 with length 7,000,000 on a 10,000,000 video ends at 11,000,000
                        // and fails.
                        if (endMS != 0 && (endMS + startMS > videoDuration)) {
                            return showErrorDialog();
                        }
                        // 添加视频到muxer
                        videoTrackIndex = muxer.addTrack(format);
                        // 设置视频track
                        videoTrack = i;
                    } else if (mimeType.startsWith("audio/")) {
                        // Audio keys are read only so that a track lacking them fails into the
                        // error dialog.
                        format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        format.getLong(MediaFormat.KEY_DURATION);
                        audioTrackIndex = muxer.addTrack(format);
                        // 设置音频track
                        audioTrack = i;
                    }
                } catch (Exception e) {
                    return showErrorDialog();
                }
            }

            // 视频输入缓存
            ByteBuffer byteBuffer = ByteBuffer.allocate(maxInputSize);

            // All tracks are added before start, as MediaMuxer requires.
            muxer.start();

            // 将原始视频拷贝到生成的新的视频文件里
            extractor.selectTrack(videoTrack);
            // Output timestamps start at 0 and grow by a fixed step, so the cut begins at time 0
            // whatever its source position.
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            // 计算相邻两帧的时间间隔，用作写入时的时间戳增量
            videoBufferInfo.presentationTimeUs = 0;
            // The first samples are read only to measure the frame interval; a first sample whose
            // flags equal 1 is skipped before measuring.
            extractor.readSampleData(byteBuffer, 0);
            if (extractor.getSampleFlags() == 1) {
                extractor.advance();
            }
            extractor.readSampleData(byteBuffer, 0);
            long firstVideoPTS = extractor.getSampleTime();

            extractor.advance();
            extractor.readSampleData(byteBuffer, 0);
            long secondVideoPTS = extractor.getSampleTime();

            // E.g. samples at 33,333 and 66,666 give a step of 33,333 microseconds, used for every
            // written frame.
            long videoSampleTime = Math.abs(secondVideoPTS - firstVideoPTS);

            // 从原视频的startMS开始读取
            extractor.seekTo(startMS, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // 拷贝视频帧数据到新的文件
            while (true) {
                // A negative size means the track has no samples left.
                int sampleSize = extractor.readSampleData(byteBuffer, 0);
                if (sampleSize < 0) {
                    extractor.unselectTrack(videoTrack);
                    break;
                }
                extractor.getSampleTrackIndex();
                // Source time, used only for progress and the end check; the written time comes
                // from videoBufferInfo.
                long presentationTimeUs = extractor.getSampleTime();
                int flags = extractor.getSampleFlags();
                // 更新进度
                long totalTime = endMS + startMS;
                // Progress is source time over the end position, capped at 90 so the audio pass
                // fills the rest: start 2,000,000 with length 4,000,000 gives an end of 6,000,000,
                // and a sample at 3,000,000 reports 50. Float division means a zero end raises no
                // exception.
                float value = presentationTimeUs * 100.0f / totalTime;
                if (value > 90) {
                    value = 90;
                }
                callback.onProgress((int) value);
                // 避免超出length
                if (endMS != 0 && presentationTimeUs > totalTime) {
                    // A sample past the end is not written; one exactly at the end still is.
                    extractor.unselectTrack(videoTrack);
                    break;
                }
                // Advancing before the write is harmless because the sample's bytes are already in
                // byteBuffer.
                extractor.advance();
                videoBufferInfo.offset = 0;
                videoBufferInfo.size = sampleSize;
                // The extractor's sample flags are passed on unchanged to the muxer.
                videoBufferInfo.flags = flags;
                muxer.writeSampleData(videoTrackIndex, byteBuffer, videoBufferInfo);
                // 按固定间隔累加时间戳
                videoBufferInfo.presentationTimeUs += videoSampleTime;
            }

            // 拷贝音轨 (a video without an audio track has none to copy)
            if (audioTrackIndex >= 0) {
            // The video track was unselected above, so the extractor now yields only audio
            // samples.
            extractor.selectTrack(audioTrack);
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            audioBufferInfo.presentationTimeUs = 0;
            extractor.readSampleData(byteBuffer, 0);
            // Same interval measurement as for video, but a first sample at time 0 is skipped
            // instead of one with flags 1.
            if (extractor.getSampleTime() == 0) {
                extractor.advance();
            }
            extractor.readSampleData(byteBuffer, 0);
            long firstAudioPTS = extractor.getSampleTime();

            extractor.advance();
            extractor.readSampleData(byteBuffer, 0);
            long secondAudioPTS = extractor.getSampleTime();
            long audioSampleTime = Math.abs(secondAudioPTS - firstAudioPTS);

            // Audio seeks to the closest sync sample and video to the previous one, so the two
            // passes may begin at different source times.
            extractor.seekTo(startMS, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            while (true) {
                int sampleSize = extractor.readSampleData(byteBuffer, 0);
                if (sampleSize < 0) {
                    break;
                }
                extractor.getSampleTrackIndex();
                long presentationTimeUs = extractor.getSampleTime();
                // 避免超出length
                if (endMS != 0 && presentationTimeUs > startMS + endMS) {
                    // Stops at the first audio sample past start plus length.
                    break;
                }

                if (presentationTimeUs == 0) {
                    callback.onProgress(91);
                } else {
                    // Log-scaled progress above 90: with start 2,000,000, length 4,000,000 and a
                    // sample at 3,000,000, p is about 33,041, ln p about 10.41, and 90 + 9.91
                    // reports 99. A negative p, which a length below the start can produce, gives
                    // NaN and that update is skipped.
                    double p = presentationTimeUs * Math.pow(Math.E, 10) / (endMS - startMS) + 1;
                    double result = Math.log(p);
                    if (!Double.isNaN(result)) {
                        callback.onProgress((int) (90 + (result - 0.5)));
                    }
                }
                extractor.advance();
                audioBufferInfo.offset = 0;
                audioBufferInfo.size = sampleSize;
                muxer.writeSampleData(audioTrackIndex, byteBuffer, audioBufferInfo);
                // Audio timestamps also restart at 0 and grow by the measured step.
                audioBufferInfo.presentationTimeUs += audioSampleTime;
            }
            // 拷贝完成
            extractor.unselectTrack(audioTrack);
            }
            // Reported before the muxer is stopped; a failure while stopping still ends in the
            // error dialog.
            callback.onProgress(100);
            try {
                // Stopping the muxer completes the output file; the extractor is released only on
                // this path.
                muxer.stop();
                muxer.release();
                extractor.release();
                extractor = null;
            } catch (Exception e) {
                return showErrorDialog();
            }
        } catch (Exception e) {
            // Failures anywhere in the copy, including muxer writes, end in the error dialog.
            return showErrorDialog();
        }
        // Success is reported on the thread that ran cutVideo.
        callback.onFinished(true, outputPath);
        return true;
    }
}
