/*
 * Fills a given Path with one of four outlines inside a square whose side is the bounds' shorter
 * side, centred in the bounds. The path is reset first, so one Path object can be reused across
 * calls.
 */
package com.prisario.photoeditor.myview.editor.cutout;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the outline of a shape type that fills the bounds (centred in them, as large as they
 * allow).
 */
public final class ShapePathBuilder {

    private ShapePathBuilder() {
    }

    public static void buildPath(RectF bounds, Path path, ShapeType type) {
        path.reset();
        // For example, bounds of 300×200 at the origin give size 200, left 50 and top 0, so every
        // shape fits a 200×200 square centred horizontally.
        float size = Math.min(bounds.width(), bounds.height());
        float left = bounds.centerX() - size / 2f;
        float top = bounds.centerY() - size / 2f;
        switch (type) {
            case SHAPE_ONE:
                path.addCircle(bounds.centerX(), bounds.centerY(), size / 2f, Path.Direction.CW);
                break;
            case SHAPE_TWO:
                path.addRect(left, top, left + size, top + size, Path.Direction.CW);
                break;
            case SHAPE_THREE:
                // two arcs above a point at the bottom
                path.moveTo(left + size / 2f, top + size);
                // The control points reach slightly outside the square (−0.1 and 1.1 of the size),
                // so the widest part of the lobes can bulge past left and left + size.
                path.cubicTo(left - size * 0.1f, top + size * 0.55f, left + size * 0.05f, top, left + size / 2f, top + size * 0.25f);
                path.cubicTo(left + size * 0.95f, top, left + size * 1.1f, top + size * 0.55f, left + size / 2f, top + size);
                path.close();
                break;
            // SHAPE_FOUR, and any constant added after it, falls here.
            default:
                // five points, the first at the top
                for (int i = 0; i < 10; i++) {
                    // The ten vertices alternate between the outer radius size/2 (even i) and the
                    // inner radius size/5, 36° apart, starting at −90° so that i = 0 points
                    // straight up.
                    double angle = Math.PI * i / 5 - Math.PI / 2;
                    float radius = i % 2 == 0 ? size / 2f : size / 5f;
                    float x = bounds.centerX() + (float) (radius * Math.cos(angle));
                    float y = bounds.centerY() + (float) (radius * Math.sin(angle));
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                break;
        }
    }
}
