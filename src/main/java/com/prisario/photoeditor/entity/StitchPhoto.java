/*
 * Holds one stitch photo's state and turns its look settings into a Glide BitmapTransformation.
 * The setters only store values. getTransformation copies filter, level, glitch and adjust into a
 * new Look, so later setter calls do not alter a transformation already handed to Glide. Look's
 * string key drives equals, hashCode and the disk cache key, so Glide reuses a cached result only
 * when the keys match.
 */
package com.prisario.photoeditor.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.gallery.entity.ImageEntity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import filter.AdjustFilter;
import filter.PhotoFilter;

/**
 * A photo of the stitch editor: the gallery's entity, the file shown (the real path: the picked
 * one until a crop or mosaic result replaces it), its look (filter, glitch, adjustments, applied
 * by its Glide transformation), its bitmap, its full size in the stitch (max width and height),
 * what is trimmed off each end (clips) and where it shows (the show rect, content pixels).
 */
public class StitchPhoto {
    /**
     * Kept because the filters' apply calls take an Activity; the constructor casts the context,
     * so a non-Activity context throws ClassCastException.
     */
    private final Activity activity;
    private final ImageEntity photo;
    /**
     * Final and returned directly, so callers change it in place rather than replacing it.
     */
    private final Rect showRect = new Rect();
    private String realPath;
    private Bitmap bitmap;
    private PhotoFilter filter;
    /**
     * Default level used until setFilter passes another; it enters the cache key even when no
     * filter is set.
     */
    private int filterLevel = 100;
    private PhotoFilter glitchFilter;
    private AdjustFilter adjustFilter;
    private int maxWidth;
    private int maxHeight;
    private int clipLeft;
    private int clipTop;
    private int clipRight;
    private int clipBottom;

    public StitchPhoto(Context context, ImageEntity photo) {
        this.activity = (Activity) context;
        this.photo = photo;
        this.realPath = photo.getPath();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Rect getShowRect() {
        return showRect;
    }

    public void setFilter(Context context, PhotoFilter filter, int level) {
        this.filter = filter;
        this.filterLevel = level;
    }

    public void setGlitchFilter(Context context, PhotoFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    public void setAdjustFilter(Context context, AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    /** Applies the photo's filter, glitch and adjustments to its decoded bitmap. */
    public BitmapTransformation getTransformation() {
        // Builds a fresh Look from the current settings on each call; equal settings give equal
        // Looks. For example, no filter, level 100, no glitch and no adjust give the key
        // "stitch:-1:100:-1:".
        return new Look(activity, filter, filterLevel, glitchFilter, adjustFilter);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getClipLeft() {
        return clipLeft;
    }

    public void setClipLeft(int clipLeft) {
        this.clipLeft = clipLeft;
    }

    public int getClipTop() {
        return clipTop;
    }

    public void setClipTop(int clipTop) {
        this.clipTop = clipTop;
    }

    public int getClipRight() {
        return clipRight;
    }

    public void setClipRight(int clipRight) {
        this.clipRight = clipRight;
    }

    public int getClipBottom() {
        return clipBottom;
    }

    public void setClipBottom(int clipBottom) {
        this.clipBottom = clipBottom;
    }

    /** A stitch photo's look as a Glide transformation; two of the same look are equal (one cache key). */
    private static final class Look extends BitmapTransformation {
        private final Activity activity;
        private final PhotoFilter filter;
        private final int level;
        private final PhotoFilter glitch;
        private final AdjustFilter adjust;
        private final String key;

        Look(Activity activity, PhotoFilter filter, int level, PhotoFilter glitch, AdjustFilter adjust) {
            this.activity = activity;
            this.filter = filter;
            this.level = level;
            this.glitch = glitch;
            this.adjust = adjust;
            // Only these values identify a look: filter and glitch by getType, and adjust by
            // brightness, contrast and saturation. A missing filter or glitch writes -1, and a
            // missing adjust writes nothing.
            key = "stitch:" + (filter == null ? -1 : filter.getType()) + ":" + level + ":" + (glitch == null ? -1 : glitch.getType())
                    + ":" + (adjust == null ? "" : adjust.getBrightness() + "," + adjust.getContrast() + "," + adjust.getSaturation());
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Steps run in a fixed order (filter, then glitch, then adjust), each on the previous
            // step's output. The filter uses the chosen level, while glitch and adjust are applied
            // at 100.
            Bitmap bitmap = toTransform;
            if (filter != null) {
                bitmap = filter.apply(activity, bitmap, level);
            }
            if (glitch != null) {
                bitmap = glitch.apply(activity, bitmap, 100);
            }
            if (adjust != null) {
                bitmap = adjust.apply(activity, bitmap, 100);
            }
            // With nothing set, toTransform itself is returned unchanged.
            return bitmap;
        }

        @Override
        public boolean equals(Object o) {
            // Compares keys only, so Looks built with different activities or filter objects are
            // equal when their keys match.
            return o instanceof Look && ((Look) o).key.equals(key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Feeds the same key that equals uses, keeping Glide's disk cache in step with its
            // memory cache.
            messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
        }
    }
}
