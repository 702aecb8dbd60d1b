/*
 * Connects a slider to one shared TemperatureEffect: each user move stores the new value in that
 * effect and hands the same object back to the action, so every apply sees the latest value.
 */
package com.prisario.photoeditor.photoeditor.action;

import com.prisario.photoeditor.photoeditor.history.TemperatureEffect;

/**
 * Forwards the user's slider changes to the colour temperature effect; changes made by the code
 * (the slider's start at the midpoint) leave the picture as it is.
 */
final class TemperatureChangeListener implements OnScaleChangeListener {
    final ColorTemperatureAction action;
    final TemperatureEffect effect;

    TemperatureChangeListener(ColorTemperatureAction action, TemperatureEffect effect) {
        this.action = action;
        this.effect = effect;
    }

    @Override
    public final void onScaleChanged(float value, boolean fromUser) {
        if (fromUser) {
            effect.setValue(value);
            action.applyEffect(effect, true);
        }
    }
}
