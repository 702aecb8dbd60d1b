package com.prisario.photoeditor.image.filter;

import android.app.Activity;

import com.prisario.photoeditor.gpu.filter.GlFilter;

/**
 * Stand-in for the GL filter set of the collage cell menu (the 26 entries of PuzzleResources):
 * the filter renderers are not part of this build, so every entry but "None" is the pass-through
 * GlFilter, which leaves the picture unchanged.
 */
public final class FilterFactory {

    /**
     * Returns null for type 0 ("None"), so the cell is drawn without a GL pass.
     */
    public static GlFilter create(int type, Activity activity) {
        if (type == 0) {
            return null;
        }
        return new GlFilter();
    }
}
