package com.prisario.photoeditor.puzzle.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.a.a.d.a_2;
import com.a.a.h_2;
import com.prisario.photoeditor.DrawableRes;
import com.prisario.photoeditor.view.sticker.StickerView;

public final class StickerImageLoader {

    /**
     * Decode bounds taken once from the screen at class load. Example: 1440x2560 at 420 dpi is
     * about 7.0 inches, giving 720 and 1280. 1080x1920 at 400 dpi is about 5.5 inches and keeps
     * 1080 and 1920.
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
     * Empty; calling it only forces class loading, which computes the sizes.
     */
    public static void preload() {

    }

    /**
     * Decodes into a square bounded by smallSize. Unlike most loaders here, the path is used as
     * given, with no assets prefix.
     */
    public static void loadWithTransform(Context context, com.a.a.h.b.a target, String path, com.a.a.d.d.a.d transformation) {
        h_2.b(context).a(path)
                .h()
                .a(smallSize, smallSize)
                .a(DrawableRes.DEFAULT_IMAGE)
                .a(a_2.PREFER_ARGB_8888)
                .b()
                .a(com.a.a.d.b.e.NONE)
                .a(new com.a.a.d.d.a.d[]{transformation})
                .a(target);

    }

    public static void loadResource(ImageView imageView, int resId) {
        h_2.b(imageView.getContext()).a(Integer.valueOf(resId))
                .d(DrawableRes.DEFAULT_IMAGE).a().a(imageView);
    }

    public static void loadImage(ImageView imageView, String path) {
        // A null path is ignored here only; the other loaders dereference it.
        if (path == null) {
            return;
        }
        // Paths not starting with "/" resolve to files bundled in the app's assets.
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        h_2.b(imageView.getContext()).a(path)
                .d(DrawableRes.DEFAULT_IMAGE)
                .a(imageView);


    }

    public static void loadImageDefault(ImageView imageView, String path) {
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        h_2.b(imageView.getContext()).a(path)
                .d(DrawableRes.DEFAULT_IMAGE)
                .a()
                .a(imageView);


    }

    /**
     * Bounded by a quarter of smallSize, e.g. 270 when smallSize is 1080. The path is used as
     * given.
     */
    public static void loadThumbnail(ImageView imageView, String path) {
        h_2.b(imageView.getContext()).a(path)
                .a(DrawableRes.DEFAULT_IMAGE)
                .d(DrawableRes.DEFAULT_IMAGE)
                .a(smallSize / 4, smallSize / 4)
                .a(imageView);


    }

    /**
     * Decodes bounded by smallSize and hands the result to a StickerBitmapTarget for the view.
     */
    public static void loadSticker(StickerView stickerView, String path, com.a.a.h.e listener) {
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        h_2.b(stickerView.getContext())
                .a(path)
                .h()
                .a(smallSize, smallSize)
                .a(DrawableRes.DEFAULT_IMAGE)
                .a(a_2.PREFER_ARGB_8888)
                .b()
                .a(com.a.a.d.b.e.NONE)
                .a(listener)
                .a(new StickerBitmapTarget(stickerView));


    }

    /**
     * Bounded by smallSize in width and largeSize in height.
     */
    public static void loadSized(ImageView imageView, String path) {
        if (!path.startsWith("/")) {
            path = "file:///android_asset/" + path;
        }
        h_2.b(imageView.getContext()).a(path)
                .a(smallSize, largeSize)
                .d(DrawableRes.DEFAULT_IMAGE)
                .a()
                .a(imageView);


    }

    public static void loadBitmapNoDiskCache(ImageView imageView, String path) {
        h_2.b(imageView.getContext()).a(path)
                .d(DrawableRes.DEFAULT_IMAGE)
                .g()
                .a(com.a.a.d.b.e.NONE)
                .a(imageView);


    }
}
