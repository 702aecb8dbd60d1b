/*
 * Subclasses supply the size and drawContent. draw concatenates the matrix, mirrors around the
 * box's centre when flipped, and then draws. getCorners, getCenter and contains map between the
 * box and view coordinates with the same matrix, so hit tests and outlines follow every move,
 * scale and turn.
 */
package com.prisario.photoeditor.myview.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something laid over the collage: drawn in its own box (0,0 to width,height) and placed by its
 * matrix (move, scale, turn), mirrored when flipped.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        // Returned live rather than as a copy: StickerView changes the sticker's placement through
        // it.
        return matrix;
    }

    public void flip() {
        flipped = !flipped;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // The mirror is applied inside the box, after the matrix, so flipping does not move
            // the sticker's outline or its corners.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** The four corners on the view: top left, top right, bottom left, bottom right. */
    public float[] getCorners() {
        // Pairs are x,y: indices 0–1 top left, 2–3 top right, 4–5 bottom left and 6–7 bottom
        // right, which StickerIcon reads at 2 × gravity.
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public float[] getCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with a zero scale cannot be inverted, and such a sticker is never hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges count as inside; for example, a 100×50 box scaled by 2 and moved by (10,10) is hit
        // at (210,110) but not at (211,110).
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
