/*
 * Binds an image url to an ImageView, trying the memory cache first, then the cached file on disk,
 * then a download. The view is wrapped in a ViewImageCallback and tagged with the url before any
 * lookup, so results that arrive for a view since reused are ignored. prefetch starts a download
 * with no callback, and only when no cached file exists.
 */
package com.prisario.appwall.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.appwall.util.AppWallConfig;
import com.lb.library.FileUtil;

public final class ImageLoader {

	/**
	 * Uses R.drawable.default_icon as the placeholder shown while loading or after failure.
	 */
	public static void load(ImageView imageView, String url) {
		Drawable placeholder = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageView.getContext(), R.drawable.default_icon);

		loadWithPlaceholder(imageView, url, placeholder);
	}

	public static void loadWithPlaceholder(ImageView imageView, String url, Drawable placeholder) {

		ImageCallback callback = new ViewImageCallback(imageView, placeholder);
		callback.onPrepare(url);
		// A null url fails at once, showing the placeholder without any cache or disk lookup.
		if (url == null) {
			callback.onFailed(url);
			return;
		}
		Bitmap bitmap = MemoryBitmapCache.getBitmap(url);
		if (bitmap != null) {
			callback.onLoaded(url, bitmap);
			return;
		}
		// Reached only on a memory miss; the placeholder stays up until the disk or download path
		// delivers.
		callback.onLoading();
		String path = AppWallConfig.getCachePath(url);
		if (FileUtil.fileExists(path))
			DiskBitmapLoader.load(callback, url, path);
		else
			ImageDownloader.download(callback, url, path);
	}

	public static void prefetch(String url) {
		String path = AppWallConfig.getCachePath(url);
		if (FileUtil.fileExists(path))
			return;
		ImageDownloader.download(null, url, path);
	}

}
