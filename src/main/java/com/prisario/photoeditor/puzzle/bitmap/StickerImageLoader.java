/*
 * Static helpers that load images into views and targets with Glide, sized against the screen. The
 * static initializer works out the display diagonal in inches and sets smallSize and largeSize to
 * the short and long screen sides, halved on screens of six inches or more. Several loaders turn a
 * path that does not start with a slash into an asset URI and load absolute paths from disk as
 * given. Each method sets its own mix of placeholder, error image, size override, animation and
 * cache policy.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import image.photoedit.photogallery.R;
import com.prisario.photoeditor.view.sticker.StickerView;

public final class StickerImageLoader {

    /**
     * The short and long screen sides in pixels, possibly halved, which the loaders pass as decode
     * bounds.
     */
    private static final int largeSize;
    private static int smallSize;

    static {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Screens of 6 inches and more decode at half the display size.
        double size = Math.sqrt(
                Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0D) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0D));
        if (size >= 6.0D) {
            smallSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2;
            largeSize = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2;
        } else {
            smallSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            largeSize = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

    }

    /**
     * Does nothing itself; calling it forces the static initializer to run.
     */
    public static void preload() {

    }

    /**
     * Requests a smallSize square and skips the disk cache, so the given transformation runs
     * afresh on each load.
     */
    public static void loadWithTransform(Context context, Target target, String path, BitmapTransformation transformation) {
        Glide.with(context).asBitmap()
                .load(path)
                .override(smallSize, smallSize)
                .placeholder(R.drawable.default_image)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new BitmapTransformation[]{transformation})
                .into(target);

    }

    /**
     * The id is boxed to an Integer so that Glide treats it as a resource id.
     */
    public static void loadResource(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(Integer.valueOf(resId))
                .error(R.drawable.default_image).dontAnimate().into(imageView);
    }

    /**
     * A null path returns before any load starts and leaves the view unchanged.
     */
    public static void loadImage(ImageView imageView, String path) {
        if (path == null) {
            return;
        }
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        Glide.with(imageView.getContext()).load(path)
                .error(R.drawable.default_image)
                .into(imageView);


    }

    public static void loadImageDefault(ImageView imageView, String path) {
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        Glide.with(imageView.getContext()).load(path)
                .error(R.drawable.default_image)
                .dontAnimate()
                .into(imageView);


    }

    public static void loadThumbnail(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .override(smallSize / 4, smallSize / 4)
                .into(imageView);


    }

    /**
     * Glide calls the listener before the StickerBitmapTarget and skips the target when the
     * listener returns true.
     */
    public static void loadSticker(StickerView stickerView, String path, RequestListener listener) {
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        Glide.with(stickerView.getContext())
                .asBitmap()
                .load(path)
                .override(smallSize, smallSize)
                .placeholder(R.drawable.default_image)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(listener)
                .into(new StickerBitmapTarget(stickerView));


    }

    public static void loadSized(ImageView imageView, String path) {
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        Glide.with(imageView.getContext()).load(path)
                .override(smallSize, largeSize)
                .error(R.drawable.default_image)
                .dontAnimate()
                .into(imageView);


    }

    /**
     * Skips both the memory and the disk cache, so every call decodes the file again.
     */
    public static void loadBitmapNoDiskCache(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path)
                .error(R.drawable.default_image)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);


    }
}
