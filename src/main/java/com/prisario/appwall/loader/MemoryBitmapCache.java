/*
 * Process-wide map from url to a soft reference to its decoded bitmap, so the runtime can reclaim
 * entries under memory pressure.
 */
package com.prisario.appwall.loader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class MemoryBitmapCache {

	private static final Map cache = new HashMap();

	public static Bitmap getBitmap(String url) {
		SoftReference ref = (SoftReference) cache.get(url);
		if (ref != null) {
			Bitmap bitmap = (Bitmap) ref.get();
			// Cleared or recycled bitmaps are evicted and reported as missing, so callers reload
			// them from disk.
			if (bitmap == null || bitmap.isRecycled()) {
				cache.remove(url);
				return null;
			}
			return bitmap;
		}
		return null;
	}

	public static void putBitmap(String url, Bitmap bitmap) {
		synchronized (MemoryBitmapCache.class) {
			SoftReference ref = new SoftReference(bitmap);
			cache.put(url, ref);
		}
	}
}
