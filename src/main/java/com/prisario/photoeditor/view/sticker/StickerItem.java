/*
 * Holds a drawable, a box size and a matrix from box coordinates to the owning StickerView's
 * coordinates. draw concatenates that matrix, clips to the box and center-crops the drawable into
 * it, while contains inverts the same matrix for hit tests. Changes ask the parent view to redraw,
 * so an item not yet on a view only stores them. parent, width and height are set from within the
 * package.
 */
package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One picture on a StickerView: a drawable cropped to fill a width x height box, placed on the
 * view by a matrix. A sticker added without a template's placement takes its intrinsic size
 * (getIntrinsicWidth / getIntrinsicHeight) at the view's centre.
 */
public class StickerItem {
    private final Matrix matrix = new Matrix();
    private Drawable drawable;
    private StickerListener listener;
    /**
     * Package access; while it is null, invalidate does nothing.
     */
    StickerView parent;
    /**
     * The box size in px; draw skips the item while either side is 0 or less.
     */
    int width;
    int height;

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public StickerListener getStickerListener() {
        return listener;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Matrix getMatrix() {
        // Returns the live matrix, not a copy: changes made through it move the sticker but do not
        // redraw it.
        return matrix;
    }

    /**
     * Copies the given matrix; null leaves the current placement.
     */
    public void setMatrix(Matrix matrix) {
        if (matrix != null) {
            // Copies the values, so later changes to the argument do not move the sticker.
            this.matrix.set(matrix);
            invalidate();
        }
    }

    /**
     * The box's center in the sticker's own coordinates.
     */
    public void getCenterPoint(PointF point) {
        point.set(width / 2.0f, height / 2.0f);
    }

    /**
     * Maps the box's center through the matrix into view coordinates; src and dst are 2-float
     * scratch arrays.
     */
    public void getMappedCenterPoint(PointF point, float[] dst, float[] src) {
        getCenterPoint(point);
        src[0] = point.x;
        src[1] = point.y;
        // The mapped point is written into dst and src is left as it was; for example, a 200 x 100
        // box translated by 50, 20 has its centre at 150, 70.
        matrix.mapPoints(dst, src);
        point.set(dst[0], dst[1]);
    }

    /** The box's width when the sticker is placed by itself: its drawable's, at most 300 px. */
    protected int getIntrinsicWidth() {
        // No drawable gives 200; a 1200 px wide drawable gives 300, and an intrinsic width of 0 or
        // less, such as a colour drawable's -1, gives 1.
        return drawable == null ? 200 : Math.min(300, Math.max(1, drawable.getIntrinsicWidth()));
    }

    /** The box's height for getIntrinsicWidth, keeping the drawable's ratio. */
    protected int getIntrinsicHeight() {
        // Guards the division below; 200 matches getIntrinsicWidth's value for no drawable.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 200;
        }
        // For example, a 1200 x 800 drawable gives a width of 300 and a height of 300 * 800 / 1200
        // = 200.
        return Math.max(1, Math.round(getIntrinsicWidth() * drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()));
    }

    /**
     * Gives the box a new size, keeping its centre where it is on the view.
     */
    protected void resize(int newWidth, int newHeight) {
        // A fresh item with no size yet has no centre to keep, so the matrix is left alone.
        if (width > 0 && height > 0) {
            // preTranslate acts in box coordinates, so the old centre lands on the new box's
            // centre: growing 100 x 100 to 200 x 200 shifts the origin by -50, -50 before the rest
            // of the matrix applies.
            matrix.preTranslate((width - newWidth) / 2.0f, (height - newHeight) / 2.0f);
        }
        width = newWidth;
        height = newHeight;
        invalidate();
    }

    public void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }

    boolean contains(float x, float y) {
        // The touch point is mapped back into box coordinates, so the test allows for rotation and
        // scale.
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and such an item is never hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Points on the edges count as inside.
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    void draw(Canvas canvas) {
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // save and restore keep this matrix and clip from carrying over to the next sticker drawn.
        canvas.save();
        canvas.concat(matrix);
        canvas.clipRect(0, 0, width, height);
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw > 0 && dh > 0) {
            // Center-crop: the drawable covers the box and the overflow is clipped.
            float scale = Math.max(width / (float) dw, height / (float) dh);
            int w = Math.round(dw * scale);
            int h = Math.round(dh * scale);
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            // Bounds are recomputed on every draw, so a resize or a new drawable takes effect at
            // the next redraw.
            drawable.setBounds(new Rect(left, top, left + w, top + h));
        } else {
            // Drawables with no intrinsic size, such as colours, are stretched to fill the box.
            drawable.setBounds(0, 0, width, height);
        }
        drawable.draw(canvas);
        canvas.restore();
    }
}
