/*
 * Runs the grain tool: it makes a GrainEffect at 0.5, hooks the shared slider to a GrainListener
 * and shows the effect at once.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.photoeditor.effects.GrainEffect;

/**
 * Grain tool: opens with film grain at half strength, and its slider sets the strength.
 */
public class GrainAction extends EffectAction {
    /**
     * Package visible, so GrainListener, which is given this action, can reach the effect.
     */
    GrainEffect effect;
    private ScaleSeekBar seekBar;

    public GrainAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        effect = new GrainEffect();
        effect.setValue(0.5f);
        seekBar = ViewFactory.getScaleSeekBar();
        seekBar.setOnScaleChangeListener(new GrainListener(this));
        // The listener is attached first, so it hears this 0.5 as a move not made by the user.
        seekBar.setValue(0.5f);
        applyEffect(effect, true);
    }

    @Override
    public final void releaseEffect() {
        // Detached because the slider is shared with other tools.
        seekBar.setOnScaleChangeListener(null);
    }
}
