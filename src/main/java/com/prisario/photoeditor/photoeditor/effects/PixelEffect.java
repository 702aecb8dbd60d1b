/*
 * Base for per-pixel effects: apply copies the picture into an ARGB int array, lets the subclass's
 * process change it in place, and builds a fresh ARGB_8888 bitmap from the array, so the input
 * bitmap is never written. clamp and rgb let subclasses work in floats and pack channels back.
 */
package com.prisario.photoeditor.photoeditor.effects;

import android.graphics.Bitmap;

import com.prisario.photoeditor.photoeditor.history.EditOperation;

/**
 * An edit that works on the picture's pixels, in place of the GL editor's filter shaders (the
 * GL renderer is not rebuilt): the plain form of the effect, computed on the CPU.
 */
public abstract class PixelEffect extends EditOperation {

    /**
     * Changes pixels (ARGB, row by row) of a width x height picture in place.
     */
    protected abstract void process(int[] pixels, int width, int height);

    @Override
    public Bitmap apply(Bitmap photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        process(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    protected static int clamp(float value) {
        // Out-of-range values are cut before rounding: -3.2 gives 0, 255.7 gives 255, 100.5 gives
        // 101.
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }

    protected static int rgb(int alpha, float red, float green, float blue) {
        // alpha is shifted as given, unclamped; callers pass p >>> 24, already 0 to 255.
        return (alpha << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }
}
