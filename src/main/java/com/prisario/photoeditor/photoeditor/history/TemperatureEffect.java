/*
 * Scales red and blue in opposite directions by one factor, leaving green and alpha.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.photoeditor.effects.PixelEffect;

/**
 * Colour temperature: the value goes from 0 (cold: more blue, less red) through 0.5 (as it is) to
 * 1 (warm: more red, less blue).
 */
public class TemperatureEffect extends PixelEffect {
    private float value = 0.5f;

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        // warm runs from -0.4 to 0.4; at value 0.75 it is 0.2, so red 200 becomes 240 and blue 100
        // becomes 80.
        float warm = (value - 0.5f) * 0.8f;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = rgb(p >>> 24, ((p >> 16) & 0xFF) * (1 + warm), (p >> 8) & 0xFF, (p & 0xFF) * (1 - warm));
        }
    }
}
