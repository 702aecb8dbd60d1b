/*
 * Mirrors the picture with a scale matrix of -1 on each chosen axis, which createBitmap applies
 * over the whole picture, keeping its size.
 */
package com.prisario.photoeditor.photoeditor.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prisario.photoeditor.photoeditor.history.EditOperation;

/**
 * Flips the picture left to right and/or top to bottom.
 */
public class FlipEffect extends EditOperation {
    private boolean horizontal;
    private boolean vertical;

    public void setFlip(boolean horizontal, boolean vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * True when neither axis flips, so applying the effect would leave the picture as it is.
     */
    public boolean isIdentity() {
        return !horizontal && !vertical;
    }

    @Override
    public Bitmap apply(Bitmap photo) {
        Matrix matrix = new Matrix();
        matrix.setScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
    }
}
