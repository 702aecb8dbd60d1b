/*
 * Decodes on the ThreadPools executor, asking CacheManager for the path first. The bitmap is then
 * handed to the UI thread, where an ImageSticker is added unless the activity is already
 * destroyed.
 */
package helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import cache.CacheManager;

/**
 * Loads a sticker's picture (at most 640 px a side, kept in CacheManager) off the main thread and
 * adds it to the sticker view.
 */
public final class BitmapLoader {
    private static final int MAX_SIDE = 640;

    private BitmapLoader() {
    }

    public static void loadSticker(final Activity activity, final StickerView stickerView, final String path) {
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap cached = CacheManager.getInstance().get(path);
                // A cache hit skips decoding; a miss decodes the file downsampled.
                final Bitmap bitmap = cached != null ? cached : decode(path);
                // Nothing is added when the file cannot be decoded.
                if (bitmap == null) {
                    return;
                }
                CacheManager.getInstance().put(path, bitmap);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decode may finish after the screen has closed, and adding the
                        // sticker is then skipped.
                        if (!activity.isDestroyed()) {
                            stickerView.addSticker(new ImageSticker(activity, bitmap, path, 1));
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits 640. For 3000x2000 it goes 1, 2, 4, 8
        // (3000/4 is 750, still too big) and decodes at 375x250. A file whose size could not be
        // read reports a negative width, so the loop stops at 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
