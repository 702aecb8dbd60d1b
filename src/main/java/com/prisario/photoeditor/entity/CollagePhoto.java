package com.prisario.photoeditor.entity;

import android.content.Context;

import lib.base.core.edit.filter.entity.AdjustFilter;
import lib.base.core.edit.filter.entity.Filter;

/**
 * A picture in a collage cell: the file picked (original path), the file shown (path: the same
 * until a crop or mosaic result replaces it) and how it is drawn (its Transformation).
 */
public class CollagePhoto {
    private final String originalPath;
    private String path;
    private final Transformation transformation = new Transformation();

    public CollagePhoto(Context context, Photo photo) {
        this.originalPath = photo.getPath();
        this.path = photo.getPath();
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

    public void setFilter(Context context, Filter filter, int level) {
        transformation.filter = filter;
        transformation.level = level;
    }

    public void setAdjustFilter(Context context, AdjustFilter adjust) {
        transformation.adjust = adjust;
    }

    public void hFlip(Context context) {
        transformation.flipH = !transformation.flipH;
    }

    public void vFlip(Context context) {
        transformation.flipV = !transformation.flipV;
    }

    /** A quarter turn clockwise. */
    public void rotate(Context context) {
        transformation.rotation = (transformation.rotation + 90) % 360;
    }

    /** How a cell's picture is drawn: turned, mirrored, then filtered and adjusted. */
    public static class Transformation {
        public int rotation;
        public boolean flipH;
        public boolean flipV;
        public Filter filter;
        public int level = 100;
        public AdjustFilter adjust;
    }
}
