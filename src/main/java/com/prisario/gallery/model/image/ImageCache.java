/*
 * Keeps decoded bitmaps in memory under string keys and evicts the least recently used ones once
 * their total byte count passes a budget. The budget comes from the device's per-app memory class.
 * Callers add, get and remove by key. Clearing empties the cache and asks for garbage collection,
 * and suffix removal also recycles the bitmaps it drops.
 */
package com.prisario.gallery.model.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Map;
import java.util.Set;

public final class ImageCache {

	private LruCache<String, Bitmap> mLruCache;
	
	public ImageCache(Context context) {
		
		ActivityManager activityManager = 
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// The budget is one sixteenth of the memory class in bytes, with a 2 MiB floor: a 64 MB
		// class gives 4 MiB, while a 16 MB class gives 1 MiB and is raised to 2 MiB.
		int lruCacheSize = Math.max(2 * 1024 * 1024,
				Math.round(0.0625f * activityManager.getMemoryClass() * 1024 * 1024));
		
		mLruCache = new LruCache<String, Bitmap>(lruCacheSize){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes, so the limit above is a byte budget and not an
				// entry count.
				return value.getByteCount();
			}
			
		};

	}
	
	public synchronized void add(String key, Bitmap value) {
		// Null keys and null values are ignored, so callers may pass a failed decode straight in.
		if(key == null || value == null){
			return;
		}
		mLruCache.put(key, value);
	}
	
	public final Bitmap get(String key) {
		if(key == null){
			return null;
		}
		if(mLruCache != null){
			Bitmap bitmap = mLruCache.get(key);
			if(bitmap != null){
				return bitmap;
			}
		}
		return null;
	}
	
	public void remove(String key){
		if(mLruCache != null){
			mLruCache.remove(key);
		}
	}
	
	public void clearMemCache(){
		if(mLruCache != null){
			mLruCache.evictAll();
		}
		System.gc();
	}
	
	public void removeKeyBySuffix(String suffix){
		// Iterates a snapshot so that entries can be removed from the live cache inside the loop;
		// a recycled bitmap can no longer be drawn by anyone still holding it.
		Map<String,Bitmap> copy = mLruCache.snapshot();
		Set<String> keys = copy.keySet();
		for(String key : keys){
			if(key.endsWith(suffix)){
				Bitmap bm = copy.get(key);
				if(bm != null){
					bm.recycle();
					mLruCache.remove(key);
				}
			}
		}
	}

}
