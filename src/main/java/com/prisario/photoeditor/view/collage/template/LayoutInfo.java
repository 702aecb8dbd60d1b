/*
 * Holds one collage cell's rectangle as text and parses it into four floats when init is called;
 * the getters return 0 until then.
 */
package com.prisario.photoeditor.view.collage.template;

/**
 * One cell of a collage template: its rectangle as "left,top,right,bottom", fractions of the
 * collage; init reads it into the fields.
 */
public class LayoutInfo {
    private final String rect;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public LayoutInfo(String rect) {
        this.rect = rect;
    }

    public void init() {
        // A string with fewer than four parts throws ArrayIndexOutOfBoundsException, and a part
        // that is not a number throws NumberFormatException. For example, "0,0.5,1,1" is the lower
        // half.
        String[] values = rect.split(",");
        left = Float.parseFloat(values[0]);
        top = Float.parseFloat(values[1]);
        right = Float.parseFloat(values[2]);
        bottom = Float.parseFloat(values[3]);
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
