/*
 * Holds one template decoration as text and, on init, parses its centre, size and colour; the
 * getters return 0 until init runs.
 */
package com.prisario.photoeditor.view.collage.template;

import android.graphics.Color;

/**
 * A decoration of a collage template: "centerX,centerY,size,#colour" (fractions of the collage;
 * size of its shorter side); init reads it into the fields.
 */
public class ShapeInfo {
    private final String spec;
    private float centerX;
    private float centerY;
    private float size;
    private int color;

    public ShapeInfo(String spec) {
        this.spec = spec;
    }

    public void init() {
        String[] values = spec.split(",");
        centerX = Float.parseFloat(values[0]);
        centerY = Float.parseFloat(values[1]);
        size = Float.parseFloat(values[2]);
        // parseColor takes forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException
        // on an unknown colour; a string with fewer than four parts throws before reaching it.
        color = Color.parseColor(values[3]);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }
}
