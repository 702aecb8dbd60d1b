/*
 * Listener for group downloads. taskId tells the calls apart when one callback serves several
 * tasks, and progress and limit are byte counts.
 */
package core.app.download;

/**
 * A group download's events, on the main thread. onResult's code is Downloader.RESULT_FAILED (1)
 * or Downloader.RESULT_DONE (2).
 */
public interface DownloadCallback {
    void onStart(String taskId);

    void onResult(String taskId, int resultCode);

    void onProgress(String taskId, long progress, long limit);
}
