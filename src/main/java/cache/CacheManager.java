/*
 * Holds one process-wide LRU map from file path to decoded bitmap, sized in bitmap bytes so the
 * total stays within 16 MB. A put past the limit evicts the least recently used entries, and clear
 * empties the map.
 */
package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The editors' memory cache of decoded sticker pictures, by file (up to 16 MB); an editor clears
 * it when it closes.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes count bytes, so the limit of 16,777,216 holds four 1000x1000 ARGB_8888 bitmaps
            // of 4,000,000 bytes each.
            return value.getByteCount();
        }
    };

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String path) {
        return bitmaps.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    public void clear() {
        bitmaps.evictAll();
    }
}
