/*
 * Tracks one collage cell's picture: two paths that start equal, the loaded bitmap, and a mutable
 * Transformation. The filter, flip and rotate methods only record state in that Transformation and
 * draw nothing themselves. getPath and getRealPath return the same field.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;

import filter.AdjustFilter;
import filter.PhotoFilter;

/**
 * A picture in a collage cell: the file picked (original path, and the gallery's entity when the
 * picker gave one), the file shown (path, the real path: the same until a crop or mosaic result
 * replaces it), how it is drawn (its Transformation) and the bitmap loaded for it.
 */
public class CollagePhoto {
    /**
     * Never changes, so the first file picked stays known after setPath replaces the one shown.
     */
    private final String originalPath;
    private final ImageEntity photo;
    private String path;
    private Bitmap bitmap;
    /**
     * One instance per photo, handed out directly by getTransformation, so callers see every later
     * change.
     */
    private final Transformation transformation = new Transformation();

    public CollagePhoto(Context context, Photo photo) {
        this.originalPath = photo.getPath();
        this.path = photo.getPath();
        // A cell built from a Photo has no gallery entity, so getPhoto returns null for it.
        this.photo = null;
    }

    public CollagePhoto(Context context, ImageEntity photo) {
        this.originalPath = photo.getPath();
        this.path = photo.getPath();
        this.photo = photo;
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setFilter(Context context, PhotoFilter filter, int level) {
        transformation.filter = filter;
        transformation.level = level;
    }

    public void setAdjustFilter(Context context, AdjustFilter adjust) {
        transformation.adjust = adjust;
    }

    public void setGlitchFilter(Context context, PhotoFilter glitch) {
        transformation.glitch = glitch;
    }

    public void hFlip(Context context) {
        // Toggles, so two calls cancel each other out.
        transformation.flipH = !transformation.flipH;
    }

    public void vFlip(Context context) {
        transformation.flipV = !transformation.flipV;
    }

    /** A quarter turn clockwise. */
    public void rotate(Context context) {
        // Keeps the value in 0, 90, 180, 270: for example 270 + 90 = 360, and 360 % 360 gives 0.
        transformation.rotation = (transformation.rotation + 90) % 360;
    }

    /** How a cell's picture is drawn: turned, mirrored, then filtered, glitched and adjusted. */
    public static class Transformation {
        public int rotation;
        public boolean flipH;
        public boolean flipV;
        public PhotoFilter filter;
        /**
         * Default filter level, used until setFilter passes another.
         */
        public int level = 100;
        public PhotoFilter glitch;
        public AdjustFilter adjust;
    }
}
