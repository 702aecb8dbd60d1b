/*
 * Runs one video cut off the main thread. The constructor only stores the activity, media data,
 * timing values, source path and CutCallback; doInBackground then creates a VideoCutter and passes
 * them all to cutVideo together with the first execute parameter as the output path.
 * VideoCutActivity.startVideoCut creates and starts it with saveDir.
 */
package com.prisario.photoeditor.videoeditor;

import android.os.AsyncTask;

public final class VideoExportTask extends AsyncTask {

    private long startTime;
    private long endTime;
    private String sourcePath;
    private CutCallback callback;
    private VideoCutter exporter;
    private VideoInfo mediaData;
    private int duration;
    private final VideoCutActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast needs the runtime array to be a String[] with at least one element, as
        // startVideoCut supplies; any other array type throws ClassCastException.
        String outputPath = ((String[]) params)[0];
        this.exporter = new VideoCutter();
        exporter.cutVideo(this.activity, this.mediaData, this.duration, this.startTime, this.endTime, this.sourcePath, this.callback, outputPath);
        return null;
    }

    public VideoExportTask(VideoCutActivity activity, VideoInfo mediaData, int duration, long startTime, long endTime, String sourcePath, CutCallback callback) {
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sourcePath = sourcePath;
        this.callback = callback;
        this.mediaData = mediaData;
        this.duration = duration;
    }
}
