/*
 * Immutable pair of mode and ratio, built only through create and read directly by
 * SquareFrameLayout in the same package.
 */
package com.prisario.gallery.view.square;

/**
 * Ratio of width to height for a SquareFrameLayout, with the side that is measured from: BY_WIDTH
 * sizes the height from the width, BY_HEIGHT sizes the width from the height.
 */
public final class AspectRatio {
    public static final int BY_WIDTH = 0;
    public static final int BY_HEIGHT = 1;

    final int mode;
    final float ratio;

    private AspectRatio(int mode, float ratio) {
        this.mode = mode;
        this.ratio = ratio;
    }

    /**
     * @param mode  BY_WIDTH or BY_HEIGHT
     * @param ratio width divided by height
     */
    public static AspectRatio create(int mode, float ratio) {
        // Neither argument is checked; SquareFrameLayout treats any mode other than BY_HEIGHT as
        // BY_WIDTH.
        return new AspectRatio(mode, ratio);
    }
}
