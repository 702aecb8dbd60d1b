/*
 * Holds the border width level for the template grid as one of four dp values, and gives the
 * matching button icon, label and pixel width. The icon and label fall back to thin for any value
 * that is not none, medium or wide.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;

import image.photoedit.photogallery.R;

public class TableStroke {

    /**
     * Each level's value is the border width in dp.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_THIN = 4;
    public static final int LEVEL_MEDIUM = 10;
    public static final int LEVEL_WIDE = 12;

    private int lever = LEVEL_THIN;

    public int getLevelImageResource() {
        return lever == LEVEL_NONE ? R.drawable.puzzle_stroke_none :
                (lever == LEVEL_MEDIUM ? R.drawable.puzzle_stroke_medium :
                        (lever == LEVEL_WIDE ? R.drawable.puzzle_stroke_wide : R.drawable.puzzle_stroke_thin));
    }

    public int getLevelTextResource() {
        return lever == LEVEL_NONE ? R.string.puzzle_stroke_none :
                (lever == LEVEL_MEDIUM ? R.string.puzzle_stroke_medium :
                        (lever == LEVEL_WIDE ? R.string.puzzle_stroke_wide : R.string.puzzle_stroke_thin));
    }

    public int getLever() {
        return lever;
    }

    /**
     * Scales the dp value by screen density and truncates. With density 2.0, medium gives 2.0 * 10
     * = 20 px.
     */
    public int getStrokeWidth(Context context) {
        return (int) (context.getResources().getDisplayMetrics().density * lever);
    }

    /**
     * Cycles none, thin, medium, wide, then back to none. Any value outside these levels moves to
     * none.
     */
    public void nextLevel() {
        if (lever == LEVEL_NONE) {
            lever = LEVEL_THIN;
        } else if (lever == LEVEL_THIN) {
            lever = LEVEL_MEDIUM;
        } else if (lever == LEVEL_MEDIUM) {
            lever = LEVEL_WIDE;
        } else {
            lever = LEVEL_NONE;
        }
    }

    /**
     * Takes any int without checking. A value that is not a known level shows the thin icon, but
     * its width is still that value times the density.
     */
    public void setLever(int lever) {
        this.lever = lever;
    }
}
