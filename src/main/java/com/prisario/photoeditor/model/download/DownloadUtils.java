package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.content.Intent;

import com.prisario.gallery.base.MyApplication;

import java.io.File;
import java.util.List;

import core.app.download.DownloadCallback;
import core.app.download.Downloader;

/**
 * The store's group downloads: each file of a group lies in the group's folder under rootDir, named
 * after the hash of its full URL. States: 0 nothing on disk, 1 downloading now, 2 partly on disk,
 * 3 complete.
 */
public final class DownloadUtils {
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.prisario.photoeditor.DOWNLOAD_COMPLETE";
    public static String rootDir = new File(MyApplication.appContext.getExternalFilesDir(null), "resource").getAbsolutePath();

    private DownloadUtils() {
    }

    public static void download(String name, List<String> urls, long totalSize, String dir, DownloadCallback callback) {
        Downloader.download(name, urls, totalSize, dir, callback);
    }

    public static int getDownloadState(String name, String dir, List<String> urls) {
        if (Downloader.isRunning(name)) {
            return 1;
        }
        int present = 0;
        for (String url : urls) {
            if (new File(dir, String.valueOf(url.hashCode())).isFile()) {
                present++;
            }
        }
        return present == 0 ? 0 : present == urls.size() ? 3 : 2;
    }

    public static int getFileState(String url, String path) {
        return new File(path).isFile() ? 3 : 0;
    }

    /** Tells the app's screens that a group has come down. */
    public static void notifyComplete(Context context) {
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName()));
    }
}
