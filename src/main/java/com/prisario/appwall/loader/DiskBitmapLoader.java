/*
 * Decodes cached image files off the main thread and merges requests for the same url and path
 * into one LoadTask. load looks for a pending task under the lock on pending. If there is none, it
 * registers a new task and submits it to the executor; otherwise it only adds callbacks to the
 * existing task. LoadTask.run decodes through decodeFile and then removes itself from pending, so
 * a later request for that pair starts a fresh decode.
 */
package com.prisario.appwall.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lb.library.Logger;
import com.lb.library.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DiskBitmapLoader {

	/**
	 * Tasks that are queued or running. Access is guarded by synchronizing on the list itself,
	 * which LoadTask also does when it removes itself.
	 */
	static final List pending = new ArrayList();
	/**
	 * No core threads and at most one worker, so decodes run one at a time in submission order,
	 * and the idle thread ends after 100 ms.
	 */
	private static final Executor executor = new ThreadPoolExecutor(0, 1, 100L, TimeUnit.MILLISECONDS,
			new LinkedBlockingDeque());

	public static Bitmap decodeFile(String url, String path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = false;
		// Files whose url ends in .jpg decode as RGB_565, which uses two bytes per pixel instead
		// of four because JPEG has no alpha; any other suffix keeps ARGB_8888.
		options.inPreferredConfig = url.endsWith(".jpg") ? android.graphics.Bitmap.Config.RGB_565
				: android.graphics.Bitmap.Config.ARGB_8888;
		options.inMutable = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			if (Logger.enabled)
				Log.e("AppWallDiskLoader", e.getMessage());
		} catch (OutOfMemoryError e) {
			if (Logger.enabled)
				Log.e("AppWallDiskLoader", e.getMessage());
		}
		// Any decode exception or out-of-memory error ends here, so callers get null and LoadTask
		// reports a failure instead of crashing.
		return null;
	}

	public static void load(ImageCallback callback, String url, String path) {
		LoadTask task = findPending(url, path);
		if (task == null) {
			task = new LoadTask(url, path);
			task.addCallback(callback);
			synchronized (pending) {
				pending.add(task);
			}
			executor.execute(task);
		} else {
			task.addCallback(callback);
		}
	}

	/**
	 * Same flow as the single-callback form, used when a finished download hands over all of its
	 * waiting callbacks at once.
	 */
	public static void load(List callbacks, String url, String path) {
		LoadTask task = findPending(url, path);
		if (task == null) {
			task = new LoadTask(url, path);
			task.addCallbacks(callbacks);
			synchronized (pending) {
				pending.add(task);
			}
			executor.execute(task);
		} else {
			task.addCallbacks(callbacks);
		}
	}

	/**
	 * Linear scan; a task matches only when both path and url are equal.
	 */
	private static LoadTask findPending(String url, String path) {
		synchronized (pending) {
			for (Iterator iterator = pending.iterator(); iterator.hasNext();) {
				LoadTask task = (LoadTask) iterator.next();
				if (ObjectUtils.equals(path, task.path) && ObjectUtils.equals(url, task.url))
					return task;
			}
			return null;
		}
	}
}
