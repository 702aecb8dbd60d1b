/*
 * Rotations are plain int degree constants; TextureCoords.forRotation switches on them and treats
 * any other int as NORMAL.
 */
package com.prisario.photoeditor.gpu.util;

/**
 * Rotations a filtered texture can be drawn with, in degrees clockwise.
 */
public final class FilterMode {
    public static final int NORMAL = 0;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;
}
