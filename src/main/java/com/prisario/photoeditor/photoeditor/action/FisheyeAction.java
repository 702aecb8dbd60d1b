/*
 * Runs the fisheye tool: it makes a FisheyeEffect at 0.5, hooks the shared slider to a
 * FisheyeListener and shows the effect at once as the pending edit.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.photoeditor.effects.FisheyeEffect;

/**
 * Fisheye tool: opens with the effect at half strength, and its slider sets the strength.
 */
public class FisheyeAction extends EffectAction {
    /**
     * Package visible, so FisheyeListener, which is given this action, can reach the effect.
     */
    FisheyeEffect effect;
    private ScaleSeekBar seekBar;

    public FisheyeAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        effect = new FisheyeEffect();
        effect.setValue(0.5f);
        seekBar = ViewFactory.getScaleSeekBar();
        seekBar.setOnScaleChangeListener(new FisheyeListener(this));
        // The listener is attached first, so it hears this move of the slider as one not made by
        // the user.
        seekBar.setValue(0.5f);
        applyEffect(effect, true);
    }

    @Override
    public final void releaseEffect() {
        // Detached because the slider is shared with other tools.
        seekBar.setOnScaleChangeListener(null);
    }
}
