/*
 * Fetches images over HTTP into cache files and merges concurrent requests for the same url and
 * path into one DownloadTask run on a background executor. downloadFile writes into a sibling
 * .temp file and resumes from that file's current length with a range header. It renames the temp
 * file onto the final path only after the body has been copied in full. DownloadTask calls
 * downloadFile and removes itself from pending when done.
 */
package com.prisario.appwall.loader;

import android.util.Log;

import com.lb.library.FileUtil;
import com.lb.library.Logger;
import com.lb.library.ObjectUtils;
import com.lb.library.StreamUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageDownloader {

	/**
	 * Tasks queued or in flight, locked on the list itself by both this class and DownloadTask.
	 */
	static final List pending = new ArrayList();
	private static final Executor executor = new ThreadPoolExecutor(0, 2, 100L, TimeUnit.MILLISECONDS,
			new LinkedBlockingDeque());

	public static void download(ImageCallback callback, String url, String path) {
		DownloadTask task = findPendingDownload(url, path);
		if (task == null) {
			task = new DownloadTask(url, path);
			// A null callback, as passed by prefetch, still starts the download but registers no
			// listener.
			if (callback != null) {
				task.addCallback(callback);
			}

			synchronized (pending) {
				pending.add(task);
			}
			executor.execute(task);
		} else if (callback != null) {
			task.addCallback(callback);
		}
	}

	private static void copyStream(InputStream in, RandomAccessFile fileOutputStream) throws IOException {
		// Copies in 2 KB chunks until end of stream; bytes land wherever the file pointer was
		// already seeked to.
		byte buf[] = new byte[1024*2];
		int len;
		while ((len = in.read(buf)) != -1)
			fileOutputStream.write(buf, 0, len);
	}

	public static boolean downloadFile(String url, String file) {
		File rfile = new File(file);
		// Partial data lives in file + ".temp", so an interrupted download leaves the final path
		// absent and can resume on a later try.
		File tmpfile = new File(file + ".temp");
		boolean flag = false;
		FileUtil.createFile(tmpfile.getAbsolutePath(), false);
		// Counts the bytes already on disk. For example, 4096 bytes left from an earlier try send
		// range bytes=4096-, and an empty temp file sends bytes=0-.
		long currLen = tmpfile.length();
		HttpURLConnection conn = null;
		RandomAccessFile fileOutputStream = null;
		InputStream inputStream = null;
		try {
			conn = (HttpURLConnection) (new URL(url).openConnection());
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15000);
			conn.setRequestProperty("range", "bytes=" + currLen + "-");
			conn.connect();
			int retCode = conn.getResponseCode();
			if (Logger.enabled) {
				Log.i("AppWallBitmapDownloader", "httpUrl:" + url);
				Log.i("AppWallBitmapDownloader", "tempFile:" + currLen);
				Log.i("AppWallBitmapDownloader", "responseCode:" + retCode);
			}
			// Body is written for 206 Partial Content at offset currLen, or for 200 from the start.
			// Any other code writes nothing and skips the rename.
			if (retCode == 206 || retCode == 200) {
				fileOutputStream = new RandomAccessFile(tmpfile, "rw");
				if (retCode == 200) {
					// Truncation matters when the temp file held earlier bytes: without it, a full
					// body shorter than those bytes would leave stale tail bytes after it.
					fileOutputStream.setLength(0);
					currLen = 0;
				}
				fileOutputStream.seek(currLen);
				inputStream = conn.getInputStream();
				copyStream(inputStream, fileOutputStream);
				// Runs only when the copy ended without an IOException; flag is the rename's
				// result, so a failed rename also reports failure.
				flag = tmpfile.renameTo(rfile);
			}
		} catch (IOException e) {
			if (Logger.enabled) {
				Log.e("AppWallBitmapDownloader", e.getMessage());
			}
		} finally {
			// The streams and connection are released on every path, including an IOException
			// mid-copy, which leaves the partial temp file for the next range request.
			StreamUtil.closeQuietly((Closeable) inputStream);
			StreamUtil.closeQuietly(fileOutputStream);
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return flag;
	}

	private static DownloadTask findPendingDownload(String url, String path) {
		synchronized (pending) {
			for (Iterator iterator = pending.iterator(); iterator.hasNext();) {
				DownloadTask task = (DownloadTask) iterator.next();
				if (ObjectUtils.equals(path, task.path) && ObjectUtils.equals(url, task.url))
					return task;
			}

			return null;
		}
	}
}
