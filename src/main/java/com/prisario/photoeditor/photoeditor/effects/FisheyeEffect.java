/*
 * Remaps each pixel by its distance from the centre, reading from an untouched copy so every
 * sample comes from the original picture.
 */
package com.prisario.photoeditor.photoeditor.effects;

/**
 * Fisheye: bulges the middle of the picture out towards the edges, as a fisheye lens does, more
 * with a higher value (0 to 1); the corners stay in place.
 */
public class FisheyeEffect extends PixelEffect {
    private float value;

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        int[] source = pixels.clone();
        float cx = width / 2f;
        float cy = height / 2f;
        // radius is the centre-to-corner distance, so r runs from 0 to about 1, and near a corner
        // scale is about 1 whatever the value.
        float radius = (float) Math.hypot(cx, cy);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                float r = (float) Math.hypot(dx, dy) / radius;
                // A point at r shows what lies at r^(1 + value) of the picture, nearer the middle.
                float scale = r == 0 ? 0 : (float) Math.pow(r, value);
                int sx = Math.min(width - 1, Math.max(0, (int) (cx + dx * scale)));
                int sy = Math.min(height - 1, Math.max(0, (int) (cy + dy * scale)));
                pixels[y * width + x] = source[sy * width + sx];
            }
        }
    }
}
