/*
 * Static helpers for the straight-line distance between two points and for whether a point lies in
 * a circle, its edge included; the class cannot be instantiated.
 */
package com.prisario.gallery.view.lock;

/**
 * Distances on the pattern grid (written for its callers: the class was not in the tree).
 */
final class PatternGeometry {
    private PatternGeometry() {
    }

    static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    static boolean isInsideCircle(float cx, float cy, float r, float x, float y) {
        return distance(cx, cy, x, y) <= r;
    }
}
