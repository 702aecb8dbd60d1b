/*
 * Runs in three passes over the image entries whose file exists: fingerprint every picture, link
 * alike pairs in a union-find array, then collect the groups. Progress is reported once per
 * picture while fingerprinting; linking and grouping report nothing. A picture that fails to
 * decode stays unread and can only form a group of one, which is dropped. cancel sets a volatile
 * flag that is checked before each fingerprint and before the result is delivered.
 */
package scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * Finds the pictures that look alike (written for its callers: the class was not in the tree).
 * Each picture is shrunk to 9x8 pixels: its fingerprint is the difference hash of that thumbnail
 * (64 bits: is each pixel brighter than its right neighbour) and its mean colour. Two pictures
 * look alike when at most MAX_BITS bits of their hashes differ and no channel of their mean
 * colours differs by more than MAX_COLOR; pictures linked by that, directly or through others,
 * make one group. The groups (two pictures or more) come in the order of their first picture,
 * named "Group 1", "Group 2" ...
 */
public class SimilarPhotoScanner {
    /**
     * Counted out of the hash's 64 bits; a higher value lets pictures that differ more join a
     * group.
     */
    static final int MAX_BITS = 10;
    /**
     * Per channel, on the 0 to 255 scale of Color.red, green and blue.
     */
    static final int MAX_COLOR = 24;

    public interface ScanListener {
        /**
         * progress of total pictures fingerprinted.
         */
        void onScanUpdate(int progress, int total);

        /**
         * The number of pictures to look at, before the scan.
         */
        void onScanCount(int total);

        /**
         * The groups (ImageGroupEntity) of pictures that look alike.
         */
        void onScanFinished(List result);
    }

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs on the caller's thread; a cancelled scan reports nothing more.
     */
    public void scan(Context context, List images, ScanListener listener) {
        List<ImageEntity> pictures = new ArrayList<>();
        for (Object item : images) {
            ImageEntity entity = (ImageEntity) item;
            // Only entries that isImage accepts and whose path is an existing regular file are
            // fingerprinted; the rest are left out of every group.
            if (entity.isImage() && new File(entity.getPath()).isFile()) {
                pictures.add(entity);
            }
        }
        int total = pictures.size();
        listener.onScanCount(total);
        long[] hashes = new long[total];
        int[] colors = new int[total];
        // Marks the pictures whose thumbnail decoded; unread ones keep hash 0 and colour 0, which
        // must never be compared.
        boolean[] read = new boolean[total];
        for (int i = 0; i < total; i++) {
            if (cancelled) {
                return;
            }
            Bitmap thumb = thumbnail(pictures.get(i).getPath());
            if (thumb != null) {
                read[i] = true;
                hashes[i] = hash(thumb);
                colors[i] = meanColor(thumb);
                thumb.recycle();
            }
            listener.onScanUpdate(i + 1, total);
        }
        // An empty list still gets one update, 0 of 0, since the loop above sent none.
        if (total == 0) {
            listener.onScanUpdate(0, 0);
        }
        // Each picture points at a picture of its group; the root is the group's first one.
        int[] root = new int[total];
        for (int i = 0; i < total; i++) {
            root[i] = i;
            // Each read picture is compared with every earlier read one, which is n(n-1)/2
            // comparisons: 45 for 10 pictures.
            for (int j = 0; j < i && read[i]; j++) {
                if (read[j] && alike(hashes[i], colors[i], hashes[j], colors[j])) {
                    int a = find(root, i);
                    int b = find(root, j);
                    // The larger root points to the smaller, so every root is its group's smallest
                    // index. For example, 0 alike 2 sets root[2] = 0, then 1 alike 2 merges roots
                    // 0 and 1 into 0.
                    root[Math.max(a, b)] = Math.min(a, b);
                }
            }
        }
        List<ImageGroupEntity> groups = new ArrayList<>();
        ImageGroupEntity[] byRoot = new ImageGroupEntity[total];
        // A group is created when its root is first met, and since the root is the smallest index
        // that is at the root itself. The groups thus come in the order of their first picture,
        // with pictures in list order inside each.
        for (int i = 0; i < total; i++) {
            int r = find(root, i);
            if (byRoot[r] == null) {
                byRoot[r] = new ImageGroupEntity();
                groups.add(byRoot[r]);
            }
            byRoot[r].getImages().add(pictures.get(i));
        }
        List<ImageGroupEntity> result = new ArrayList<>();
        for (ImageGroupEntity group : groups) {
            if (group.getImages().size() > 1) {
                result.add(group);
                // result.size() right after the add numbers the kept groups 1, 2, 3 without gaps
                // for the dropped single pictures.
                group.setName(context.getString(R.string.similar_group_title, result.size()));
            }
        }
        // A cancel during linking or grouping only suppresses this report.
        if (!cancelled) {
            listener.onScanFinished(result);
        }
    }

    /**
     * Follows the parent links up to the root without shortening them.
     */
    private static int find(int[] root, int i) {
        while (root[i] != i) {
            i = root[i];
        }
        return i;
    }

    static boolean alike(long hash1, int color1, long hash2, int color2) {
        // For example, hashes differing in 10 bits with mean reds 100 and 124 are alike; 11 bits,
        // or reds 100 and 125, are not.
        return Long.bitCount(hash1 ^ hash2) <= MAX_BITS
                && Math.abs(Color.red(color1) - Color.red(color2)) <= MAX_COLOR
                && Math.abs(Color.green(color1) - Color.green(color2)) <= MAX_COLOR
                && Math.abs(Color.blue(color1) - Color.blue(color2)) <= MAX_COLOR;
    }

    /**
     * The picture at 9x8 pixels, decoded at a fraction of its size; null when it can't be read.
     */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size; a non-positive size means the file did not decode
        // as a picture.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves the shorter side at 32 px or
        // more. For example, 4000x3000 stops at 64 because 3000 / 128 is 23, and the decoder then
        // gives about 62x46.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 32) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Filtering while shrinking averages the pixels, and 9 columns give 8 neighbour pairs per
        // row.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        // createScaledBitmap can return its input when no scaling is needed, so that bitmap is not
        // recycled.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }

    private static long hash(Bitmap thumb) {
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Each of the 8 rows adds 8 bits, and the first comparison ends up as the highest
                // bit.
                hash = hash << 1 | (luminance(thumb.getPixel(x, y)) > luminance(thumb.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        return hash;
    }

    private static int luminance(int color) {
        // The weights sum to 1000, so values stay within 0 to 255000 and fit an int; they are only
        // compared.
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
    }

    private static int meanColor(Bitmap thumb) {
        int r = 0;
        int g = 0;
        int b = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 9; x++) {
                int color = thumb.getPixel(x, y);
                r += Color.red(color);
                g += Color.green(color);
                b += Color.blue(color);
            }
        }
        // Sums all 72 pixels, at most 72 x 255 = 18360 per channel, and integer division drops the
        // remainder.
        return Color.rgb(r / 72, g / 72, b / 72);
    }
}
