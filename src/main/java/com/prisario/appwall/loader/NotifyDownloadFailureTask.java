/*
 * Runs on the main thread after a failed download, telling each waiting callback of the failure
 * and then clearing the list.
 */
package com.prisario.appwall.loader;

import java.util.Iterator;

final class NotifyDownloadFailureTask implements Runnable {

	final DownloadTask task;

	NotifyDownloadFailureTask(DownloadTask task) {
		this.task = task;
	}

	public final void run() {
		for (Iterator iterator = task.callbacks.iterator(); iterator.hasNext();) {
			ImageCallback callback = (ImageCallback) iterator.next();
			callback.onFailed(task.url);
		}

		task.callbacks.clear();
	}
}
