/*
 * Adds one random offset to all three channels of each pixel, so the grain shifts brightness
 * without tint; alpha is kept.
 */
package com.prisario.photoeditor.photoeditor.effects;

import java.util.Random;

/**
 * Grain: film grain, a random light and dark speckle over each pixel, stronger with a higher
 * value (0 to 1). The speckle is the same each time the picture is rendered again.
 */
public class GrainEffect extends PixelEffect {
    private float value;

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        // Seeded by the size alone, which is what keeps the speckle the same across renders.
        Random random = new Random(width * 31L + height);
        // Offsets span plus or minus value * 60: at value 0.5 a channel moves by up to 30 levels
        // before clamping.
        float amount = value * 120;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float grain = (random.nextFloat() - 0.5f) * amount;
            pixels[i] = rgb(p >>> 24, ((p >> 16) & 0xFF) + grain, ((p >> 8) & 0xFF) + grain, (p & 0xFF) + grain);
        }
    }
}
