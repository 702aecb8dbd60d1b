/*
 * download adds the id to the running set, creates a two-thread pool if none exists, and queues
 * one job. The job posts onStart, fetches every URL in order, removes the id and posts onResult.
 * Each file is written under a temporary name and renamed once complete. The first failure ends
 * the task with RESULT_FAILED and leaves the files already finished in place.
 */
package core.app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a group of files, one task per id, on worker threads: each URL into the task's folder
 * under the hash of the URL, skipping files already there, reporting the bytes done against the
 * given total. release() lets running tasks end and starts no new one on the old threads.
 */
public final class Downloader {
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_DONE = 2;

    /**
     * A handler on the main looper, so callbacks never run on the worker threads.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids that are queued or running, guarded by the class lock. An id leaves the set only when
     * its job ends.
     */
    private static final Set<String> running = new HashSet<>();
    /**
     * Created by the first download and dropped by release, so the next download creates a fresh
     * pool.
     */
    private static ExecutorService executor;

    private Downloader() {
    }

    public static synchronized boolean isRunning(String taskId) {
        return running.contains(taskId);
    }

    public static synchronized void download(final String taskId, final List<String> urls, final long total,
                                             final String dir, final DownloadCallback callback) {
        // A second request for an id that is still running is ignored, and its callback gets no
        // events.
        if (!running.add(taskId)) {
            return;
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart(taskId);
                    }
                });
                // No lock is held while fetching, so other downloads and isRunning calls are not
                // blocked.
                boolean ok = fetchAll(taskId, urls, total, dir, callback);
                synchronized (Downloader.class) {
                    // Removed before onResult is posted, so isRunning is already false when the
                    // callback runs.
                    running.remove(taskId);
                }
                final int result = ok ? RESULT_DONE : RESULT_FAILED;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(taskId, result);
                    }
                });
            }
        });
    }

    private static boolean fetchAll(final String taskId, List<String> urls, final long total, String dir,
                                    final DownloadCallback callback) {
        // The result of mkdirs is not checked; a folder that could not be made shows up as a
        // failed write.
        new File(dir).mkdirs();
        long done = 0;
        byte[] buffer = new byte[8192];
        for (String url : urls) {
            // Each file is named by the URL's hashCode, so a URL whose hashCode is -42 is saved as
            // file -42 in dir.
            File target = new File(dir, String.valueOf(url.hashCode()));
            // A file that already exists counts as done: its size is added to done without a
            // progress callback, and it is not fetched again.
            if (target.isFile()) {
                done += target.length();
                continue;
            }
            // Written to a .tmp file beside the target, so a partial download never has the final
            // name and is not taken as finished on a later run.
            File temp = new File(dir, target.getName() + ".tmp");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows 15 s to connect and 15 s for each read.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Any status other than 200 fails the whole task.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        // done accumulates across all files of the task, so progress is measured
                        // against total for the group. For example, a 3000-byte file already
                        // present plus 8192 bytes just read reports 11192.
                        done += read;
                        // A final copy for this chunk, since done keeps changing. One message is
                        // posted per buffer read.
                        final long progress = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(taskId, progress, total);
                            }
                        });
                    }
                }
                // A failed rename ends the task as failed.
                if (!temp.renameTo(target)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes the partial file, so a later attempt downloads that file from the start.
                temp.delete();
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return true;
    }

    private static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * shutdown lets queued and running jobs finish. Their ids stay in running until each job ends,
     * so a new download for such an id is still ignored.
     */
    public static synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
