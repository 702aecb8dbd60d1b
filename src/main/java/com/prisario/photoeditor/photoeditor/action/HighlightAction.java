/*
 * Runs the highlight tool: it makes a HighlightEffect at 0.5, hands it to a HighlightListener on
 * the shared slider and shows it at once.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.photoeditor.effects.HighlightEffect;

/**
 * Highlight tool: opens with the highlights brightened at half strength, and its slider sets the
 * strength.
 */
public class HighlightAction extends EffectAction {
    private ScaleSeekBar seekBar;

    public HighlightAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        HighlightEffect effect = new HighlightEffect();
        effect.setValue(0.5f);
        seekBar = ViewFactory.getScaleSeekBar();
        // The effect is handed to the listener directly, as the action keeps no field for it.
        seekBar.setOnScaleChangeListener(new HighlightListener(this, effect));
        // Set after the listener is attached, so the listener hears it as a change not made by the
        // user.
        seekBar.setValue(0.5f);
        applyEffect(effect, true);
    }

    @Override
    public final void releaseEffect() {
        // Detached because the slider is shared with other tools.
        seekBar.setOnScaleChangeListener(null);
    }
}
