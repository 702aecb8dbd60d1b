/*
 * Downloads one url to one path on a worker thread and collects every callback that asked for that
 * pair. After ImageDownloader.downloadFile returns, it posts a success or failure notifier to the
 * main thread, then leaves ImageDownloader.pending so later requests start a new download.
 */
package com.prisario.appwall.loader;

import com.lb.library.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;

final class DownloadTask implements Runnable {

	final String url;
	final String path;
	final List callbacks;

	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
		callbacks = new ArrayList();
	}

	public final void addCallback(ImageCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	public final void run() {
		if (ImageDownloader.downloadFile(url, path))
			MainThreadHandler.getInstance().post(new NotifyDownloadSuccessTask(this));
		else
			MainThreadHandler.getInstance().post(new NotifyDownloadFailureTask(this));
		synchronized (ImageDownloader.pending) {
			ImageDownloader.pending.remove(this);
		}
	}
}
