/*
 * Callbacks for one file's start, its progress in bytes (current of total), and its finish with a
 * success flag, each tagged with its URL.
 */
package com.prisario.photoeditor.model.download;

/**
 * Progress of one download, reported on the main thread with the URL it belongs to.
 */
public interface DownloadListener {
    void onDownloadStart(String url);

    void onDownloadProgress(String url, long current, long total);

    void onDownloadFinish(String url, boolean success);
}
