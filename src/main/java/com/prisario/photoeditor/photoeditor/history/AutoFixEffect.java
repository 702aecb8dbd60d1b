/*
 * For each channel builds a 256-bin histogram, finds the low and high tones after trimming, and
 * maps every pixel through (tone - low) * gain; strength blends from no change at 0 to the full
 * stretch at 1.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.photoeditor.effects.PixelEffect;

/**
 * Auto-fix: stretches each colour channel so that its darkest and brightest tones (leaving out
 * the extreme half percent) span the whole range, which lifts contrast and removes a colour cast.
 */
public class AutoFixEffect extends PixelEffect {
    /**
     * Starts at 0, which gives low 0 and gain 1, so the effect changes nothing until prepare is
     * called.
     */
    private float strength;

    /**
     * Sets the fix to its full strength, as a single tap applies it.
     */
    public void prepare() {
        strength = 1.0f;
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        float[] low = new float[3];
        float[] gain = new float[3];
        for (int c = 0; c < 3; c++) {
            int[] histogram = new int[256];
            int shift = 16 - 8 * c;
            for (int pixel : pixels) {
                histogram[(pixel >> shift) & 0xFF]++;
            }
            // Example: 10,000 pixels give cut 50, and lo stops at the first tone whose running
            // count passes 50; hi may stop at lo, and Math.max keeps the gain finite then.
            int cut = pixels.length / 200;
            int lo = 0;
            for (int sum = 0; lo < 255 && (sum += histogram[lo]) <= cut; lo++) {
            }
            int hi = 255;
            for (int sum = 0; hi > lo && (sum += histogram[hi]) <= cut; hi--) {
            }
            low[c] = lo * strength;
            gain[c] = 1 + strength * (255f / Math.max(1, hi - lo) - 1);
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = rgb(p >>> 24, (((p >> 16) & 0xFF) - low[0]) * gain[0],
                    (((p >> 8) & 0xFF) - low[1]) * gain[1], ((p & 0xFF) - low[2]) * gain[2]);
        }
    }
}
