/*
 * Runs on the main thread after a disk decode succeeds, handing one bitmap to every callback
 * gathered on a LoadTask, then storing it in the memory cache so later requests skip the disk.
 */
package com.prisario.appwall.loader;

import android.graphics.Bitmap;

import java.util.Iterator;

final class DeliverBitmapTask implements Runnable {

	final LoadTask task;
	final Bitmap bitmap;

	DeliverBitmapTask(LoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	public final void run() {
		for (Iterator iterator = task.callbacks.iterator(); iterator.hasNext();) {
			ImageCallback callback = (ImageCallback) iterator.next();
			callback.onLoaded(task.url, bitmap);
		}

		task.callbacks.clear();
		MemoryBitmapCache.putBitmap(task.url, bitmap);
	}
}
