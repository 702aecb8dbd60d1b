/*
 * A value object: width, height and rotation are set once in the constructor and only read
 * afterwards, so an instance never changes once made.
 */
package com.prisario.photoeditor.videoeditor;

/**
 * Width and height of a video in pixels, and the rotation in degrees its player applies.
 */
public final class VideoSize {
    private final int width;
    private final int height;
    private final int rotation;

    public VideoSize(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getRotation() {
        return rotation;
    }
}
