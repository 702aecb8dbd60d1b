/*
 * Visits only the square around the circle, skips pixels whose centres lie outside it, and for
 * strongly red pixels sets red to the mean of green and blue; until setPoint the point is the
 * picture's centre.
 */
package com.prisario.photoeditor.photoeditor.effects;

import android.graphics.PointF;

/**
 * Red-eye: around the point (in 0 to 1 units of the picture), within a tenth of the picture's
 * smaller side, pixels whose red is over twice their green and blue lose their red.
 */
public class RedEyeEffect extends PixelEffect {
    private final PointF point = new PointF(0.5f, 0.5f);

    public void setPoint(PointF point) {
        // Copies the coordinates, so later changes to the caller's PointF do not move the effect.
        this.point.set(point);
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        float cx = point.x * width;
        float cy = point.y * height;
        float radius = Math.min(width, height) / 10f;
        for (int y = Math.max(0, (int) (cy - radius)); y < Math.min(height, cy + radius); y++) {
            for (int x = Math.max(0, (int) (cx - radius)); x < Math.min(width, cx + radius); x++) {
                if (Math.hypot(x + 0.5f - cx, y + 0.5f - cy) > radius) {
                    continue;
                }
                int p = pixels[y * width + x];
                int red = (p >> 16) & 0xFF;
                int green = (p >> 8) & 0xFF;
                int blue = p & 0xFF;
                // Red must also exceed 60, so dark pixels are left: (50, 20, 10) stays, while
                // (200, 60, 40) becomes (50, 60, 40).
                if (red > 2 * Math.max(green, blue) && red > 60) {
                    pixels[y * width + x] = rgb(p >>> 24, (green + blue) / 2f, green, blue);
                }
            }
        }
    }
}
