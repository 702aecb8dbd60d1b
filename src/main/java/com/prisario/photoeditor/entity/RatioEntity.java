/*
 * Builds ratio entries on demand, by index, from the fixed RATIOS table. Nothing is cached, so
 * each call returns a new object.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;

import image.photoedit.photogallery.R;

/**
 * A canvas ratio of the collage and freestyle editors (width : height); 0 : 0 fills the space
 * that the screen leaves.
 */
public class RatioEntity {
    /**
     * Index order is the order the ratios are listed in; {0, 0} is the fill entry.
     */
    private static final float[][] RATIOS = {{3, 4}, {4, 3}, {0, 0}, {9, 16}, {16, 9}, {2, 3}, {1, 1}, {3, 2}, {4, 5}, {5, 4}};
    private final String name;
    private final float width;
    private final float height;

    private RatioEntity(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static int getCount() {
        return RATIOS.length;
    }

    public static RatioEntity getRatioEntity(Context context, int index) {
        // An index outside 0 to getCount() - 1 throws ArrayIndexOutOfBoundsException.
        float[] ratio = RATIOS[index];
        // Labels use whole numbers, so {16, 9} gives "16:9"; a zero width takes the localized fill
        // name instead.
        String name = ratio[0] <= 0 ? context.getString(R.string.ratio_fill) : (int) ratio[0] + ":" + (int) ratio[1];
        return new RatioEntity(name, ratio[0], ratio[1]);
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
