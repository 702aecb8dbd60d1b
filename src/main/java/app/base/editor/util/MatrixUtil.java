/*
 * Reads scale, rotation and translation out of an android.graphics.Matrix by copying its nine
 * values, and wraps invert and mapPoints. getScale and getRotation read only the first column, so
 * they assume the matrix has no skew or unequal scaling.
 */
package app.base.editor.util;

import android.graphics.Matrix;

/**
 * What the editor's views read of a matrix (its scale, turn and shift) and the mapping helpers
 * that they call on it.
 */
public final class MatrixUtil {

    private MatrixUtil() {
    }

    private static float[] values(Matrix matrix) {
        // Each getter copies all nine values afresh, so reading the x and y translation takes two
        // copies.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** The factor by which the matrix scales a length (a turn or a mirror leaves it). */
    public static float getScale(Matrix matrix) {
        float[] values = values(matrix);
        // For a uniform scale s turned by θ, the first column holds s·cosθ and s·sinθ, so its
        // length is s; e.g. 0.6 and 0.8 give 1.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** The angle in degrees (clockwise on screen, -180 to 180) by which the matrix turns. */
    public static float getRotation(Matrix matrix) {
        float[] values = values(matrix);
        // atan2 of the same column gives θ; e.g. MSCALE_X 0 and MSKEW_Y 2 give 90°.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public static float getTranslateX(Matrix matrix) {
        return values(matrix)[Matrix.MTRANS_X];
    }

    public static float getTranslateY(Matrix matrix) {
        return values(matrix)[Matrix.MTRANS_Y];
    }

    /** Sets inverse to the inverse of matrix; false (inverse left) when it has none. */
    public static boolean invert(Matrix matrix, Matrix inverse) {
        return matrix.invert(inverse);
    }

    /** Maps the x,y pairs of points through the matrix, in place. */
    public static void mapPoints(Matrix matrix, float[] points) {
        matrix.mapPoints(points);
    }
}
