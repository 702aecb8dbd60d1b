/*
 * Sends slider changes made by the user to a HighlightAction. Unlike the fisheye and grain
 * listeners, it updates and reapplies a HighlightEffect passed to its constructor, not one read
 * from the action. Programmatic changes are ignored.
 */
package com.prisario.photoeditor.photoeditor.action;

import com.prisario.photoeditor.photoeditor.effects.HighlightEffect;

final class HighlightListener implements OnScaleChangeListener {
    final HighlightEffect effect;
    final HighlightAction action;

    HighlightListener(HighlightAction highlightAction, HighlightEffect highlightEffect) {
        this.action = highlightAction;
        this.effect = highlightEffect;
    }

    @Override
    public final void onScaleChanged(float value, boolean fromUser) {
        if (fromUser) {
            effect.setValue(value);
            this.action.applyEffect(effect, true);
        }
    }
}
