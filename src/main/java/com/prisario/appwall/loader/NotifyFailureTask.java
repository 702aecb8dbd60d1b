/*
 * Runs on the main thread when a disk decode yields null, reporting failure to each callback on
 * the LoadTask and then clearing them.
 */
package com.prisario.appwall.loader;

import java.util.Iterator;

final class NotifyFailureTask implements Runnable {

	final LoadTask task;

	NotifyFailureTask(LoadTask task) {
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
