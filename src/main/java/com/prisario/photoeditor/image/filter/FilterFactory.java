/*
 * Maps a filter type to a GlFilter for the given activity; neither argument is read, so callers
 * must accept a null filter for any type.
 */
package com.prisario.photoeditor.image.filter;

import android.app.Activity;

import com.prisario.photoeditor.gpu.filter.GlFilter;

/**
 * Stand-in for the GL filter set of the collage cell menu (the 26 entries of PuzzleResources):
 * the filter renderers are not part of this build, and the host has no GL context to run a
 * filter pass in, so every entry leaves the picture unchanged.
 */
public final class FilterFactory {

    /**
     * Returns null, no filter, for every type, so the cell is drawn without a GL pass.
     */
    public static GlFilter create(int type, Activity activity) {
        return null;
    }
}
