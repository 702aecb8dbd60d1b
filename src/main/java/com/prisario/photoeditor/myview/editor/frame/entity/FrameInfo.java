/*
 * Immutable value read by FrameDrawableFactory: the colour as an ARGB int, and a width fraction
 * that is multiplied by the bounds' shorter side.
 */
package com.prisario.photoeditor.myview.editor.frame.entity;

/**
 * A frame drawn over the whole collage: its colour and its width as a fraction of the collage's
 * shorter side.
 */
public class FrameInfo {
    private final int color;
    private final float width;

    public FrameInfo(int color, float width) {
        this.color = color;
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
