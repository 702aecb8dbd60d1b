/*
 * Starts group downloads through Downloader and reports their state from the disk. startDownload
 * checks the network, then relays Downloader's start and result to a DownloadListener, to
 * ResourceManager and to the event registry. getDownloadState counts which of a group's files
 * already lie in its folder. rootDir is computed once, when the class is first loaded, from the
 * app context's external files folder, so MyApplication.appContext must be non-null before any
 * member here is touched. notifyComplete is a separate broadcast that the caller sends;
 * startDownload does not send it.
 */
package com.prisario.photoeditor.model.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.prisario.gallery.base.MyApplication;

import java.io.File;
import java.util.List;

import core.app.download.DownloadCallback;
import core.app.download.Downloader;
import download.DownloadListener;
import event.ResourceUpdateEvent;
import eventregistry.EventRegistry;
import image.photoedit.photogallery.R;
import resource.ResourceManager;

/**
 * The store's group downloads: each file of a group lies in the group's folder under rootDir, named
 * after the hash of its full URL. States: 0 nothing on disk, 1 downloading now, 2 partly on disk,
 * 3 complete.
 */
public final class DownloadUtils {
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.prisario.photoeditor.DOWNLOAD_COMPLETE";
    /**
     * Resolved when the class loads; getExternalFilesDir(null) can return null when shared storage
     * is unavailable, and File(null, "resource") then gives a relative path.
     */
    public static String rootDir = new File(MyApplication.appContext.getExternalFilesDir(null), "resource").getAbsolutePath();

    private DownloadUtils() {
    }

    /**
     * totalSize is handed straight to Downloader; startDownload passes 0 because the group's size
     * is not known.
     */
    public static void download(String name, List<String> urls, long totalSize, String dir, DownloadCallback callback) {
        Downloader.download(name, urls, totalSize, dir, callback);
    }

    /** The name that the file of url has in its group's folder. */
    public static String getFileName(String url) {
        // String.hashCode can be negative, so a name may start with a minus sign, and two URLs
        // with the same hash share one file name.
        return String.valueOf(url.hashCode());
    }

    /**
     * Downloads a group for the editors' store (the details screen): the listener hears it (end
     * state 0 done, 1 failed, 2 no network), and at its end the open editors hear of it too
     * (ResourceManager, ResourceUpdateEvent). The group's size is not known, so no progress is told
     * between the start and the end.
     */
    public static void startDownload(final String name, List<String> urls, String dir, final DownloadListener listener) {
        // Without a network the listener gets end state 2 at once and no onDownloadStart, so a
        // listener must not expect a start before every end.
        if (!NetworkUtil.isConnected(MyApplication.appContext)) {
            listener.onDownloadEnd(name, 2);
            return;
        }
        download(name, urls, 0, dir, new DownloadCallback() {
            @Override
            public void onStart(String taskId) {
                listener.onDownloadStart(taskId);
            }

            @Override
            public void onResult(String taskId, int resultCode) {
                // Any result code other than RESULT_DONE is reported as failure (1), whatever its
                // cause.
                int state = resultCode == Downloader.RESULT_DONE ? 0 : 1;
                // The screen's listener hears first, then ResourceManager, then an event is posted
                // to every subscriber, so readers of the group state later in the chain already
                // see the end.
                listener.onDownloadEnd(taskId, state);
                ResourceManager.getInstance().notifyGroupEnd(taskId, state);
                EventRegistry.post(new ResourceUpdateEvent());
            }

            @Override
            public void onProgress(String taskId, long progress, long limit) {
                // The group's size is not known here: only its start and end are told.
            }
        });
    }

    /** Tells the user that a download could not start. */
    public static void handleDownloadError(Activity activity) {
        ToastUtil.showToast(activity, R.string.network_not_connect);
    }

    public static int getDownloadState(String name, String dir, List<String> urls) {
        // A running task wins over the disk count: a group with every file present still reads 1
        // while Downloader reports it running.
        if (Downloader.isRunning(name)) {
            return 1;
        }
        int present = 0;
        for (String url : urls) {
            // Computes the same name as getFileName; the two must stay in step, or finished files
            // will not be found.
            if (new File(dir, String.valueOf(url.hashCode())).isFile()) {
                present++;
            }
        }
        // For example, 5 urls with 3 files present gives 2, with all 5 present gives 3, and with
        // none gives 0; an empty url list also gives 0, since present stays 0.
        return present == 0 ? 0 : present == urls.size() ? 3 : 2;
    }

    public static int getFileState(String url, String path) {
        // Only tells whether path is a regular file, giving 3 when it is and 0 otherwise; it never
        // reports 1 or 2.
        return new File(path).isFile() ? 3 : 0;
    }

    /** Tells the app's screens that a group has come down. */
    public static void notifyComplete(Context context) {
        // setPackage limits the broadcast to receivers in this app's own package.
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName()));
    }
}
