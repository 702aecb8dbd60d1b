/*
 * Turns a plane vector by an angle and can set its length, for drawing arrow heads.
 */
package com.prisario.photoeditor.myview.util;

/** Plane vector helpers for the drawing view's arrow heads. */
public final class VectorUtils {

    private VectorUtils() {
    }

    /**
     * The vector (dx, dy) turned by angle radians; with changeLength its length becomes length
     * (a zero vector stays zero). Returns {x, y}.
     */
    public static double[] rotateVector(double dx, double dy, double angle, boolean changeLength, double length) {
        // Standard rotation, where a positive angle turns from +x toward +y; (1, 0) turned by pi/2
        // gives (0, 1).
        double x = dx * Math.cos(angle) - dy * Math.sin(angle);
        double y = dx * Math.sin(angle) + dy * Math.cos(angle);
        if (changeLength) {
            double d = Math.hypot(x, y);
            // Checked so that a zero vector is never divided by zero.
            if (d != 0) {
                x = x / d * length;
                y = y / d * length;
            }
        }
        return new double[]{x, y};
    }
}
