/*
 * Turns the picture with a rotation matrix through createBitmap, which places the turned result at
 * the origin, so 90 or 270 degrees swap width and height.
 */
package com.prisario.photoeditor.photoeditor.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.photoeditor.photoeditor.history.EditOperation;

/**
 * Turns the picture clockwise by a multiple of 90 degrees.
 */
public class RotateEffect extends EditOperation {
    private int degrees;

    public void setDegrees(int degrees) {
        // Normalized to 0 to 359: -90 becomes 270 and 450 becomes 90.
        this.degrees = ((degrees % 360) + 360) % 360;
    }

    public boolean isIdentity() {
        return degrees == 0;
    }

    @Override
    public Bitmap apply(Bitmap photo) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
    }
}
