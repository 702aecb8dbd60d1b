/*
 * Picks one of four fixed coordinate tables by rotation, then applies the flips to a copy, so
 * every call returns a fresh array. Each table holds four (x, y) pairs, one per quad vertex, in
 * 0..1 texture space.
 */
package com.prisario.photoeditor.gpu.util;

/**
 * Texture coordinates for the quad bottom-left, bottom-right, top-left, top-right, turned by a
 * FilterMode rotation and optionally flipped.
 */
public final class TextureCoords {

    /**
     * forRotation never writes to this array, because it clones the array before flipping.
     */
    public static final float[] DEFAULT_COORDS = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private static final float[] ROTATED_90 = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
    private static final float[] ROTATED_180 = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    private static final float[] ROTATED_270 = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    public static float[] forRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case FilterMode.ROTATION_90:
                coords = ROTATED_90;
                break;
            case FilterMode.ROTATION_180:
                coords = ROTATED_180;
                break;
            case FilterMode.ROTATION_270:
                coords = ROTATED_270;
                break;
            default:
                coords = DEFAULT_COORDS;
                break;
        }
        // The copy is needed because the tables are shared statics; flipping in place would change
        // the result of every later call for that rotation.
        coords = coords.clone();
        // Steps one vertex at a time: even indexes are x and odd indexes are y. A horizontal flip
        // maps x to 1 - x, so ROTATED_90 flipped horizontally becomes {0,1, 0,0, 1,1, 1,0}.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
