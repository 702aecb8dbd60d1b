/*
 * Switches the image view to matrix scaling and keeps two matrices: a base copied from the view's
 * image matrix at construction, and suppMatrix, which other classes in the package change.
 * applyDisplayMatrix shows base followed by supp on the view, and getDisplayRect maps the
 * drawable's bounds through the same product.
 */
package com.prisario.photoeditor.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Moves an image view's picture by a matrix of its own (a fling's steps are added to suppMatrix
 * over the fitted base matrix); the display rect is where the picture shows in the view.
 */
final class PhotoViewAttacher {
    final ImageView imageView;
    final Matrix suppMatrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Copied once, so the base holds the view's image matrix as it was at this moment.
        baseMatrix.set(imageView.getImageMatrix());
    }

    /** The picture's bounds in the view; null while it has no picture. */
    RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Reuses one matrix object, so what it returns changes on the next call.
     */
    private Matrix drawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so supp moves act in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    void applyDisplayMatrix() {
        imageView.setImageMatrix(drawMatrix());
    }
}
