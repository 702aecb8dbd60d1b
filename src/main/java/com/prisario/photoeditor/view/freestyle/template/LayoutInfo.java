/*
 * A plain, settable record of one photo's placement on the freestyle canvas. Every field is 0
 * until set, and the class holds no logic.
 */
package com.prisario.photoeditor.view.freestyle.template;

/**
 * Where a photo lies on the freestyle canvas: its centre (fractions of the canvas), its width (a
 * fraction of the canvas's width) and its turn in degrees; type 0 is a plain photo.
 */
public class LayoutInfo {
    /**
     * No value is checked, so centres and sizes outside 0 to 1 are stored as given.
     */
    private int type;
    private float centerX;
    private float centerY;
    private float size;
    private int rotate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getRotate() {
        return rotate;
    }

    /**
     * Stored as an int, so only whole degrees are kept.
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
