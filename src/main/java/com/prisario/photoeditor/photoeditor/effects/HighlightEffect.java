/*
 * Applies lift to each colour channel on its own; alpha is kept.
 */
package com.prisario.photoeditor.photoeditor.effects;

/**
 * Highlight: brightens the bright tones of the picture towards white, more with a higher value
 * (0 to 1); the dark half of the tones stays as it is.
 */
public class HighlightEffect extends PixelEffect {
    private float value;

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = rgb(p >>> 24, lift((p >> 16) & 0xFF), lift((p >> 8) & 0xFF), lift(p & 0xFF));
        }
    }

    private float lift(int tone) {
        // Example at value 0.5: tone 192 gets 63 * 0.5 * 64 / 127 * 2, about 31.75, giving 224
        // after rounding; at value 1 tone 240 goes past 255 and rgb clamps it.
        return tone <= 128 ? tone : tone + (255 - tone) * value * (tone - 128) / 127f * 2;
    }
}
