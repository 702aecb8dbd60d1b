/*
 * Runs URL downloads on a two-thread pool and reports them to listeners on the main thread. The
 * shared state lives in two static maps guarded by the class lock: states holds only URLs that are
 * waiting or downloading, and listeners holds the latest callback for each URL. A finished file is
 * recognised by its presence on disk, so getState keeps no record of past downloads. Separately,
 * register loads the store's download.json into ConfigManager using the same pool.
 */
package com.prisario.photoeditor.model.download;

import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files by URL into the app's external files folder "download", one file per URL,
 * named after the URL's last path segment. States: 0 not downloaded, 1 waiting, 2 downloading,
 * 3 downloaded. Each URL keeps the last listener registered for it.
 */
public final class DownloadManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DONE = 3;

    /**
     * Entries are removed when a fetch ends, whether it succeeded or not, so getState then falls
     * back to checking the file.
     */
    private static final Map<String, Integer> states = new HashMap<>();
    /**
     * The fully qualified name is needed because, inside this class, the nested DownloadListener
     * shadows the package-level one. Entries are only ever replaced, never removed.
     */
    private static final Map<String, com.prisario.photoeditor.model.download.DownloadListener> listeners = new HashMap<>();
    /**
     * At most two fetches run at once, and the rest stay queued in STATE_WAITING; register's
     * config load shares these threads.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * A main-looper handler, so every per-file callback runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static String getSavePath(String url) {
        File dir = MyApplication.appContext.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(MyApplication.appContext.getFilesDir(), "download");
        }
        // Names the file after the text past the last '/': ".../more/sticker/pack1.zip" is saved
        // as "pack1.zip". The internal files folder is used when external storage is not
        // available.
        return new File(dir, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath();
    }

    public static synchronized int getState(String url) {
        Integer state = states.get(url);
        if (state != null) {
            return state;
        }
        // With no map entry, a file on disk means the download is done; a URL that was never
        // fetched, or whose fetch failed, reads as STATE_NONE.
        return new File(getSavePath(url)).exists() ? STATE_DONE : STATE_NONE;
    }

    public static synchronized void registerListener(String url, com.prisario.photoeditor.model.download.DownloadListener listener) {
        listeners.put(url, listener);
    }

    /**
     * Starts the download unless the URL is already waiting or downloading.
     */
    public static synchronized void download(final String url, com.prisario.photoeditor.model.download.DownloadListener listener) {
        // The listener is replaced even when the URL is already busy, so whoever called last
        // receives the remaining callbacks.
        listeners.put(url, listener);
        Integer state = states.get(url);
        // Any entry means waiting or downloading, so a repeated call only swaps the listener and
        // starts nothing.
        if (state != null) {
            return;
        }
        // Marked under the lock before queueing, so a call that arrives before the task runs sees
        // the URL as busy.
        states.put(url, STATE_WAITING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = fetch(url);
                synchronized (DownloadManager.class) {
                    // Removed before the finish callback is posted, so onDownloadFinish sees
                    // getState answer from the file: STATE_DONE after a good fetch, STATE_NONE
                    // after a failed one.
                    states.remove(url);
                }
                postFinish(url, success);
            }
        });
    }

    private static boolean fetch(final String url) {
        File target = new File(getSavePath(url));
        // Bytes go to a ".tmp" sibling and reach the real name only through the final rename, so a
        // partial file is never taken for a finished one.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            synchronized (DownloadManager.class) {
                states.put(url, STATE_DOWNLOADING);
            }
            // The start, progress and finish posts run in the order they were queued, and each one
            // looks up the current listener when it runs.
            post(new Runnable() {
                @Override
                public void run() {
                    com.prisario.photoeditor.model.download.DownloadListener listener = getListener(url);
                    if (listener != null) {
                        listener.onDownloadStart(url);
                    }
                }
            });
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength returns -1 when the server sends no length, and in that case no
            // progress is posted.
            final long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long current = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                final long done = current;
                if (total > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            com.prisario.photoeditor.model.download.DownloadListener listener = getListener(url);
                            if (listener != null) {
                                listener.onDownloadProgress(url, done, total);
                            }
                        }
                    });
                }
            }
            out.close();
            // Set to null after the explicit close so that the finally block doesn't close it a
            // second time.
            out = null;
            // A failed rename counts as a failed download.
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Removes whatever is left of the temporary file: a partial file after an error, and
            // nothing after a successful rename.
            temp.delete();
        }
    }

    private static synchronized com.prisario.photoeditor.model.download.DownloadListener getListener(String url) {
        return listeners.get(url);
    }

    private static void postFinish(final String url, final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                com.prisario.photoeditor.model.download.DownloadListener listener = getListener(url);
                if (listener != null) {
                    listener.onDownloadFinish(url, success);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The resource store's config listener: told when the store's download data has loaded
     * (ConfigManager.getDownloadJson holds it) or failed, with the message's string id; called on
     * a worker thread or, with cached data, at once.
     */
    public interface DownloadListener {
        void onDownloadLoaded();

        void onDownloadError(int code);
    }

    /**
     * Loads the store's download data (DownloadConfig.baseUrl + "download.json") into
     * ConfigManager. With refresh false and data already kept, answers from it at once; when the
     * server can't be reached, falls back to the kept data, or reports the error.
     */
    public static void register(android.content.Context context, final DownloadListener listener, boolean refresh) {
        final core.app.editor.util.ConfigManager config = core.app.editor.util.ConfigManager.getInstance();
        if (!refresh && !config.getDownloadJson().isEmpty()) {
            listener.onDownloadLoaded();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(DownloadConfig.baseUrl + "download.json").openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        // Stored only after the whole body has been read, so a broken transfer
                        // leaves the kept data untouched.
                        config.setDownloadJson(out.toString("UTF-8"));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // On failure the kept data is reused; the error is reported only when nothing
                    // is kept, and otherwise control falls through to onDownloadLoaded.
                    if (config.getDownloadJson().isEmpty()) {
                        listener.onDownloadError(image.photoedit.photogallery.R.string.network_not_connect);
                        return;
                    }
                }
                listener.onDownloadLoaded();
            }
        });
    }
}
