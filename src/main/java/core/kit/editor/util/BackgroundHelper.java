/*
 * Decodes pictures from file paths, sampled down by powers of two toward the screen width. Each
 * result is cached by path, so later loads of the same path return the same Bitmap. load and
 * release are synchronized on the helper.
 */
package core.kit.editor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The collage's background pictures (store backgrounds, photos, patterns), decoded once at most
 * about the screen's size and kept until release.
 */
public class BackgroundHelper {
    private final int maxSide;
    private final Map<String, Bitmap> cache = new HashMap<>();

    public BackgroundHelper(Activity activity) {
        // At least 720, so narrow screens still get pictures decoded at 720 px or more.
        maxSide = Math.max(activity.getResources().getDisplayMetrics().widthPixels, 720);
    }

    public synchronized Bitmap load(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample while the halved side still reaches maxSide. With maxSide 1080 and a
        // 4000x3000 file, 4000/2=2000 passes and 4000/4=1000 fails, so the file decodes at
        // 2000x1500. An unreadable file leaves outWidth at -1 and the sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode is not cached, so the next call for that path tries again.
        if (bitmap != null) {
            cache.put(path, bitmap);
        }
        return bitmap;
    }

    public synchronized void release() {
        // Only drops the map's references; the bitmaps are not recycled.
        cache.clear();
    }
}
