/*
 * Applies an automatic fix in one step: it builds an AutoFixEffect, prepares it and commits it at
 * once, so releaseEffect has nothing to undo.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.photoeditor.history.AutoFixEffect;

public class AutoFixAction extends EffectAction {
    public AutoFixAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        AutoFixEffect effect = new AutoFixEffect();
        effect.prepare();
        commitEffect(effect, true);
    }

    @Override
    public final void releaseEffect() {
    }
}
