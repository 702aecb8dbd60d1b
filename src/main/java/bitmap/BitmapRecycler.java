/*
 * Keeps one shared latest bitmap. Each add recycles the bitmap it replaces, unless it is the same
 * object or is already recycled. clear ends the chain by adding null.
 */
package bitmap;

import android.graphics.Bitmap;

/**
 * Frees the working pictures of a screen that replaces one with the next (the cutout's cut after
 * each stroke): it keeps the latest picture handed to it and recycles the one before, which the
 * screen no longer shows.
 */
public final class BitmapRecycler {
    private static final BitmapRecycler instance = new BitmapRecycler();
    private Bitmap latest;

    private BitmapRecycler() {
    }

    public static BitmapRecycler getInstance() {
        return instance;
    }

    public synchronized void add(Bitmap bitmap) {
        // Handing in the bitmap already held must not recycle it, because it stays in use.
        if (latest != null && latest != bitmap && !latest.isRecycled()) {
            latest.recycle();
        }
        latest = bitmap;
    }

    /** Recycles the latest picture too (the screen is closing). */
    public synchronized void clear() {
        add(null);
    }
}
