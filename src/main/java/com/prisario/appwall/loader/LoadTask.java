/*
 * Decodes one cached file on the DiskBitmapLoader worker thread and reports to all callbacks that
 * joined it. The result is posted to the main thread as a DeliverBitmapTask or a
 * NotifyFailureTask, after which the task drops out of DiskBitmapLoader.pending.
 */
package com.prisario.appwall.loader;

import android.graphics.Bitmap;

import com.lb.library.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;

final class LoadTask implements Runnable {

	final String url;
	final String path;
	final List callbacks;

	public LoadTask(String url, String path) {
		this.url = url;
		this.path = path;
		callbacks = new ArrayList();
	}

	/**
	 * Used when a finished download hands over its whole callback list.
	 */
	public final void addCallbacks(List callbacks) {
		synchronized (this.callbacks) {
			this.callbacks.addAll(callbacks);
		}
	}

	public final void addCallback(ImageCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	public final void run() {
		Bitmap bitmap = DiskBitmapLoader.decodeFile(url, path);
		if (bitmap != null)
			MainThreadHandler.getInstance().post(new DeliverBitmapTask(this, bitmap));
		else
			MainThreadHandler.getInstance().post(new NotifyFailureTask(this));
		synchronized (DiskBitmapLoader.pending) {
			DiskBitmapLoader.pending.remove(this);
		}
	}
}
