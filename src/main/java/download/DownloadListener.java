/*
 * Callback for a resource group's download, reported in three stages keyed by the group's name.
 */
package download;

/**
 * A resource group's download, on the main thread: its start, each file's progress (bytes of the
 * group's total), and its end with the state: 0 every file came down, 1 it failed, 2 it could not
 * start (no network).
 */
public interface DownloadListener {
    void onDownloadStart(String group);

    /**
     * current and total are byte counts; the file is named by its url.
     */
    void onDownloadProgress(String url, long current, long total);

    void onDownloadEnd(String group, int state);
}
