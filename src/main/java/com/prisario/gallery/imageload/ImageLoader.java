/*
 * Loads gallery media into views with Glide, caching on disk and showing placeholder and error
 * drawables, and adds a RotateTransformation when the entity reports a nonzero orientation.
 * initScreenSize sets static size caps that thumbnails and full-screen bitmaps are downscaled to;
 * until it runs, both caps are 0. Very elongated full-screen images go straight to the
 * ScaleImageView as a source uri. Others pass through Glide as a bitmap, which ScaleBitmapTarget
 * or ScaleBitmapCallback hands to the view.
 */
package com.prisario.gallery.imageload;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

public final class ImageLoader {

	private static int maxWidth;
	private static int maxHeight;

	public static void initScreenSize(Context context) {
		// Width is ScreenUtils.getMinScreenSide capped at 720 px; height is the larger display
		// dimension capped at 1080 px, so a 1080 by 2340 display gives a height cap of 1080.
		maxWidth = Math.min(ScreenUtils.getMinScreenSide(context), 720);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		maxHeight = Math.min(Math.max(outMetrics.heightPixels, outMetrics.widthPixels), 1080);
	}

	public static void loadImage(Context context, ImageEntity entity, ImageView view) {
		if (entity.getOrientation() != 0) {
			Glide.with(context).load(entity.getPath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.placeholder(R.drawable.image_placeholder)
					.transform(new RotateTransformation(context, entity.getOrientation()))
					.error(R.drawable.image_error).into(view);
		} else {
			Glide.with(context).load(entity.getPath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(view);
		}
	}

	public static void loadGroupCover(BaseActivity activity, GroupEntity entity, ImageView view) {
		if (entity.getOrientation() == 0) {
			Glide.with(activity).load(entity.getPath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(view);
		} else {
			Glide.with(activity).load(entity.getPath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.image_placeholder)
					.transform(new RotateTransformation(activity, entity.getOrientation()))
					.error(R.drawable.image_error).into(view);
		}
	}

	public static void loadScaleImage(BaseActivity activity, ImageEntity entity, ScaleImageView view) {
		if (isExtremeRatio(entity)) {
			// The raw entity orientation goes to the view here, since this path bypasses Glide and
			// its transformations.
			view.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
		} else {
			// fitCenter with the size caps keeps the whole image within them; the orientation is
			// passed to the view later through ScaleBitmapTarget.
			Glide.with(activity).asBitmap().load(entity.getPath()).override(maxWidth, maxHeight).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter()
					.into(new ScaleBitmapTarget(view, entity));
		}
	}

	// Images whose long side exceeds three times the short side are shown from the source uri without downscaling.
	private static boolean isExtremeRatio(ImageEntity entity) {
		// A zero width or height returns early and avoids division by zero below; 4000 by 1000
		// gives 4 and qualifies, while 3000 by 1000 gives 3 and does not.
		if (entity.getWidth() == 0) return false;
		if (entity.getHeight() == 0) {
			return false;
		} else {
			return Math.max(entity.getWidth(), entity.getHeight()) / Math
					.min(entity.getWidth(), entity.getHeight()) > 3;
		}
	}

	public static void loadThumbnail(Context context, ImageEntity entity, ImageView view) {
		// Images keep their source data in the disk cache; videos keep the resized frame.
		if (entity.getOrientation() != 0) {
			Glide.with(context).load(entity.getPath()).override(maxWidth, maxHeight).centerCrop()
					.diskCacheStrategy(entity.isImage() ? DiskCacheStrategy.DATA : DiskCacheStrategy.RESOURCE)
					.transform(new RotateTransformation(context, entity.getOrientation()))
					.error(R.drawable.image_error).into(view);
		} else {
			Glide.with(context).load(entity.getPath()).override(maxWidth, maxHeight).centerCrop()
					.diskCacheStrategy(entity.isImage() ? DiskCacheStrategy.DATA : DiskCacheStrategy.RESOURCE).error(R.drawable.image_error)
					.into(view);
		}
	}

	public static void loadScaleImageRotated(BaseActivity activity, ImageEntity entity, ScaleImageView view) {
		if (isExtremeRatio(entity)) {
			view.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
		} else {
			// Unlike loadScaleImage, Glide rotates the bitmap here, so ScaleBitmapCallback hands
			// it to the view with orientation 0.
			Glide.with(activity).asBitmap().load(entity.getPath()).override(maxWidth, maxHeight)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.transform(new RotateTransformation(activity, entity.getOrientation()))
					.into(new ScaleBitmapCallback(view, entity));
		}
	}
}
