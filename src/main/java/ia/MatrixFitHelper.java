/*
 * One static method that overwrites the matrix with a uniform scale followed by a translation.
 */
package ia;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Sets a matrix that fits one rectangle into another (written for module/crop/MaxImageView: the
 * class was not in the tree).
 */
public final class MatrixFitHelper {
    private MatrixFitHelper() {
    }

    /**
     * CENTER_CROP: the larger of the two scales, then centred.
     */
    public static void applyScaleType(Matrix matrix, RectF src, RectF dst, ImageScaleType.Mode mode) {
        // Example: src 100x50 into dst 200x200 gives scales 2 and 4. 4 wins, so the image becomes
        // 400x200 and 100 is cut from each side.
        float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
        matrix.setScale(scale, scale);
        // Moves the scaled centre of src onto the centre of dst.
        matrix.postTranslate(dst.centerX() - src.centerX() * scale, dst.centerY() - src.centerY() * scale);
    }
}
