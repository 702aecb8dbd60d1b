/*
 * Static helpers that describe an image request as a c_2 and hand it, with a target, to the shared
 * loader from d.a(). getInfo fills the shared fields, and each loader then sets its own size,
 * pixel config and callback. Screen dimensions are computed once at class load, and the thumbnail
 * size is computed lazily. Requests carry the PUZZLE flag so releasePuzzleImage can evict them
 * from the loader's cache.
 */
package com.prisario.photoeditor.puzzle.transformation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.e;
import com.lb.library.image.a_2;
import com.lb.library.image.c.b;
import com.lb.library.image.c_2;
import com.lb.library.image.d;
import com.lb.library.image.k;

public class ImageHelper
{
	private static final String FLAG_PUZZLE = "PUZZLE";
	private static final int SCREEN_HEIGHT;
	private static final int SCREEN_WIDTH;
	private static int sThumbnailSize;

	static
	{
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// Takes the short side as width and the long side as height whatever the orientation:
		// 1920x1080 reported in landscape gives width 1080 and height 1920.
		SCREEN_WIDTH = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		SCREEN_HEIGHT = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}

	private static c_2 getInfo(String path)
	{
		c_2 info = new c_2();
		info.b = path;
		// Absolute paths are loaded as files; any other path is treated as an asset path.
		if (path.startsWith("/"))
			info.a = "file";
		else
			info.a = "assets";
		info.k = 0;
		info.l = true;
		info.j = Bitmap.Config.ARGB_8888;
		// Field e holds the error drawable that PhotoStickerTarget shows when a load fails.
		info.e = R.drawable.puzzle_error;
		info.m = true;
		info.q = FLAG_PUZZLE;
		info.r = false;
		return info;
	}

	public static void loadDrawable(ImageView imageView, int resId)
	{
		imageView.setTag(null);
		imageView.setImageResource(resId);
	}

	public static void loadPhoto(a_2 target, String path, b callback)
	{
		c_2 info = getInfo(path);
		// Photos are bounded by a square with the screen's short side.
		info.c = info.d = SCREEN_WIDTH;
		info.q = FLAG_PUZZLE;
		info.t = callback;
		info.m = false;
		d.a().a(target, info);
	}

	public static void loadSkin(ImageView imageView, String skinPath, k callback)
	{
		c_2 info = getInfo(skinPath);
		// Skins are bounded by the full portrait screen size.
		info.c = SCREEN_WIDTH;
		info.d = SCREEN_HEIGHT;
		info.m = false;
		info.o = callback;
		d.a().a(imageView, info);
	}

	public static void loadSkin(StickerView stickerView, String skinPath, k callback)
	{
		c_2 info = getInfo(skinPath);
		info.c = SCREEN_WIDTH;
		info.d = SCREEN_HEIGHT;
		info.q = FLAG_PUZZLE;
		info.m = false;
		info.o = callback;
		d.a().a(new StickerBackgroundTarget(stickerView), info);
	}

	public static void loadSkinThumbnail(ImageView imageView, String drawablePath)
	{
		c_2 info = getInfo(drawablePath);
		if (sThumbnailSize == 0)
			sThumbnailSize = SCREEN_WIDTH * 2 / 7;
		info.c = info.d = sThumbnailSize;
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves thumbnail
		// memory.
		info.j = Bitmap.Config.RGB_565;
		info.m = false;
		d.a().a(imageView, info);
	}

	public static void loadThumbnail(ImageView imageView, String drawablePath)
	{
		c_2 info = getInfo(drawablePath);
		info.j = Bitmap.Config.RGB_565;
		if (sThumbnailSize == 0)
			sThumbnailSize = SCREEN_WIDTH * 2 / 7;
		info.c = info.d = sThumbnailSize;
		// Unlike the other loaders, this keeps field m as true from getInfo.
		d.a().a(imageView, info);
	}

	// Drops every cached entry whose key carries the puzzle flag
	public static void releasePuzzleImage()
	{
		d.a().a(new e()
		{
			public final boolean canRemove(Object key)
			{
				// Treats each cache key as a String and matches those that begin with the puzzle
				// flag.
				return ((String) key).startsWith(ImageHelper.FLAG_PUZZLE);
			}
		}, false);
	}

	public static void setThumbnailSize(int size)
	{
		sThumbnailSize = size;
	}
}
