/*
 * Loads thumbnails for gallery entries from a memory cache, then a disk cache, then a fresh
 * decode. It can deliver the result into an ImageView on a five-thread pool or only fill the
 * caches. The single shared instance needs init before any load, because init builds both caches;
 * onDestory tears them down. Each request becomes an ImageInfo whose string form is its key in
 * both caches, and an ImageView's tag holds the key it currently wants, so late results for a view
 * that has moved on to another item are dropped.
 */
package com.prisario.gallery.model.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prisario.commen.entity.ImageEntity;
import com.prisario.commen.entity.ParentEntity;
import com.lb.library.ScreenUtils;
import com.prisario.gallery.model.file.FolderCache;
import com.lb.library.FileUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Size codes choose the thumbnail dimensions in createImageInfo and are stored in the size
	 * field of video requests.
	 */
	public static final int SIZE_MICRO = 0, SIZE_MINI = 1, SIZE_NORMAL = 2;

	private static ImageLoader instance;
	private Context context;
	private Executor mExecutor;
	private ImageCache mMemoryCache;
	private DiskLruCache mDiskLruCache;
	private int mScreenWidth, mScreenHeight;

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		mMemoryCache = new ImageCache(context);
		mExecutor = Executors.newFixedThreadPool(5);
		mScreenWidth = ScreenUtils.getScreenWidth(context);
		mScreenHeight = ScreenUtils.getScreenHeight(context);
		try {
			File file = new File(FolderCache.CACHE_DIR);
			FileUtil.createDir(file);
			// The app version code is passed as the cache version, with one value per entry and a
			// 100 MiB limit; if opening fails, the disk cache stays null.
			mDiskLruCache = DiskLruCache.open(file, getAppVersion(context), 1, 100 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getAppVersion(Context context) {
		// Falls back to 1 when the package lookup fails.
		int versionCode = 1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void loadImage(ImageView imageview, ParentEntity pe, int size) {
		if(pe.isImage()){
			loadImage(imageview, createImageInfo(pe, size), R.drawable.gridview_item_default);
		}else{
			loadImage(imageview, createImageInfo(pe, size), R.drawable.gridview_item_video);
		}
	}

	private ImageInfo createImageInfo(ParentEntity pe, int size) {
		ImageInfo ii;
		if(pe.isImage()){
			ii = new ImageInfo("image");
			ii.path = pe.getData();
			ii.orientation = ((ImageEntity) pe).getOrientation();
			// With a 1080-pixel-wide screen, micro gives 216x216, mini gives 540x540, and normal
			// gives the full screen size.
			if (size == SIZE_MICRO) {
				ii.width = ii.height = mScreenWidth / 5;
			} else if (size == SIZE_MINI) {
				ii.width = ii.height= mScreenWidth / 2;
			} else {
				ii.width = mScreenWidth;
				ii.height = mScreenHeight;
			}
		}
		else{	
			// Videos keep the default 128x128 and carry the size code instead, so each size still
			// gets its own key.
			ii = ImageInfo.getVideoInfo(pe.getData(), size);
		}
		return ii;
	}

	/**
	 * Checks only memory before decoding, and skips the disk cache both when reading and when
	 * writing.
	 */
	public Bitmap loadImageSync(ParentEntity pe, int size) {
		ImageInfo info = createImageInfo(pe, size);
		Bitmap bitmap = mMemoryCache.get(info.toString());
		if (bitmap == null) {
			BitmapDisplayer bd = new BitmapDisplayer();
			bitmap = bd.display(context, info);
			mMemoryCache.add(info.toString(), bitmap);
		}
		return bitmap;
	}

	public void loadImage(ImageView imageview, ImageInfo info, int defaultId) {
		// The tag is set first so that a task already running for this view can see the view now
		// wants a different key.
		imageview.setTag(info.toString());
		Bitmap bitmap = mMemoryCache.get(info.toString());
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		} else {
			imageview.setImageResource(defaultId);
			// An empty parameter array leaves justCache false, so the task delivers its result to
			// the view.
			new AsyncImageLoader(info, imageview).executeOnExecutor(mExecutor, new Boolean[] {});
		}
	}

	public void loadImageToMemory(ParentEntity pe, int size) {
		ImageInfo info = null;
		if(pe.isImage()){
			info = createImageInfo(pe, size);
		}else{
			info = createImageInfo(pe, size);
		}
		Bitmap bitmap = mMemoryCache.get(info.toString());
		if (bitmap == null) {
			// Passing true makes the task fill the caches only, with no view.
			new AsyncImageLoader(info, null).executeOnExecutor(mExecutor, new Boolean[] { true });
		}
	}

	public void loadImageToMemorySync(ParentEntity pe, int size) {
		ImageInfo info = null;
		if(pe.isImage()){
			info = createImageInfo(pe, size);
		}else{
			info = createImageInfo(pe, size);
		}
		Bitmap bitmap = mMemoryCache.get(info.toString());
		if (bitmap == null) {
			BitmapDisplayer bd = new BitmapDisplayer();
			bitmap = bd.displayFromFileCache(mDiskLruCache, info);
			if (bitmap == null) {
				bitmap = bd.display(context, info);
			}
			if (bitmap != null) {
				mMemoryCache.add(info.toString(), bitmap);
			}
		}
	}

	public void loadImageToMemory(List<ParentEntity> data, int size) {
		for (ParentEntity pe : data) {
			loadImageToMemory(pe, size);
		}
	}

	public void onDestory() {
		mMemoryCache.clearMemCache();
		mMemoryCache = null;
		try {
			mDiskLruCache.flush();
			mDiskLruCache.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		context = null;
	}
	
	public void removeCache(ParentEntity pe){
		// Drops the memory entries for all three size codes and leaves the disk entries in place.
		ImageInfo is = createImageInfo(pe, SIZE_MICRO);
		removeCache(is);
		is = createImageInfo(pe, SIZE_MINI);
		removeCache(is);
		is = createImageInfo(pe, SIZE_NORMAL);
		removeCache(is);
	}
	
	public void removeCacheWithSize(int size){
		// Matches keys by their last characters: size 1 removes "video-...-1". Image keys end in
		// "-0" because their size field stays 0, so size 0 matches them as well.
		mMemoryCache.removeKeyBySuffix(String.valueOf(size));
	}
	
	public void removeCache(ImageInfo info){
		String key = info.toString();
		mMemoryCache.remove(key);
	}

	class AsyncImageLoader extends AsyncTask<Boolean, Integer, Bitmap> {

		private ImageInfo info;
		private ImageView view;

		public AsyncImageLoader(ImageInfo info, ImageView view) {
			this.info = info;
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(Boolean... params) {
			Bitmap bitmap = null;
			boolean justCache = false;
			if (params.length > 0) {
				justCache = params[0];
			}
			// Skips all work when the view now wants a different key, unless the task is only
			// caching.
			if (justCache || info.toString().equals(view.getTag())) {
				bitmap = mMemoryCache.get(info.toString());
				if (bitmap == null) {
					BitmapDisplayer bd = new BitmapDisplayer();
					bitmap = bd.displayFromFileCache(mDiskLruCache, info);
					if (bitmap == null) {
						bitmap = bd.display(context, info);
						// The tag is checked again after the slow decode; if the view has moved
						// on, the bitmap is neither saved to disk nor kept in memory.
						if (justCache || info.toString().equals(view.getTag())) {
							bd.saveToFileCache(mDiskLruCache, bitmap, info);
						} else {
							return null;
						}
					}
					mMemoryCache.add(info.toString(), bitmap);
				}
				if (justCache) {
					// Cache-only runs return null, so onPostExecute stops at its first check and
					// never touches the absent view.
					bitmap = null;
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The tag check drops results for a view that was reused for another item while the
			// load ran.
			if (result != null && info.toString().equals(view.getTag())) {
				view.setImageBitmap(result);
			}
		}

	}
}
