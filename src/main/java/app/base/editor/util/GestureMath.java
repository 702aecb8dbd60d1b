/*
 * Measures a two-point gesture between two samples. getScale divides the new distance by the old
 * one. getRotation subtracts the old direction's atan2 angle from the new one and folds the result
 * into a single turn. The pivot forms pass the pivot as the first point of both pairs. All methods
 * are static and keep no state.
 */
package app.base.editor.util;

/**
 * The two-finger and pivot gesture measures of the editor's gesture views: the factor by which a
 * pair of points moved apart, and the angle in degrees (clockwise on screen) by which it turned.
 */
public final class GestureMath {

    private GestureMath() {
    }

    /** Distance of (x3,y3)-(x4,y4) over distance of (x1,y1)-(x2,y2); 1 when the old one is 0. */
    public static float getScale(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        double before = Math.hypot(x2 - x1, y2 - y1);
        // A zero old distance (both points on one spot) would divide by zero, so it counts as no
        // change; e.g. old (0,0)-(3,4) is 5 and new (0,0)-(6,8) is 10, giving 2.
        return before == 0 ? 1f : (float) (Math.hypot(x4 - x3, y4 - y3) / before);
    }

    /** Angle of the line (x3,y3)->(x4,y4) minus that of (x1,y1)->(x2,y2), in degrees. */
    public static float getRotation(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        return angle(Math.atan2(y4 - y3, x4 - x3) - Math.atan2(y2 - y1, x2 - x1));
    }

    /** The scale of a point moving from (x1,y1) to (x2,y2) about the pivot (px,py). */
    public static float getPivotScale(float px, float py, float x1, float y1, float x2, float y2) {
        return getScale(px, py, x1, y1, px, py, x2, y2);
    }

    /** The rotation of a point moving from (x1,y1) to (x2,y2) about the pivot (px,py). */
    public static float getPivotRotation(float px, float py, float x1, float y1, float x2, float y2) {
        return getRotation(px, py, x1, y1, px, py, x2, y2);
    }

    /** Radians to degrees in (-180, 180], so a turn across the negative x axis stays small. */
    private static float angle(double radians) {
        // A difference of two atan2 angles can reach ±360; e.g. turning from 170° to -170° gives
        // -340, which the first loop lifts to 20, the short way round.
        double degrees = Math.toDegrees(radians);
        while (degrees > 180) degrees -= 360;
        while (degrees <= -180) degrees += 360;
        return (float) degrees;
    }
}
