/*
 * Drives a TemperatureEffect from the shared scale seek bar. applyEffect wires a
 * TemperatureChangeListener to the bar and resets the bar to its midpoint, and releaseEffect
 * detaches the listener again.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.photoeditor.history.TemperatureEffect;

public class ColorTemperatureAction extends EffectAction {
    private ScaleSeekBar seekBar;

    public ColorTemperatureAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        TemperatureEffect effect = new TemperatureEffect();
        this.seekBar = ViewFactory.getScaleSeekBar();
        this.seekBar.setOnScaleChangeListener(new TemperatureChangeListener(this, effect));
        this.seekBar.setValue(0.5f);
    }

    /**
     * Must follow applyEffect, because seekBar is only assigned there; calling this first throws a
     * NullPointerException.
     */
    @Override
    public final void releaseEffect() {
        this.seekBar.setOnScaleChangeListener(null);
    }
}
