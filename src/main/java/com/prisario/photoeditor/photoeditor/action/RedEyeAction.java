/*
 * Runs the red-eye tool: it uses the shared DoodleView as a touch-only layer and sends each lift
 * point to a RedEyeListener that holds the RedEyeEffect.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.prisario.photoeditor.photoeditor.effects.RedEyeEffect;

/**
 * Red-eye tool: opens with the red taken out around the middle of the picture; a touch on the
 * picture moves the spot there.
 */
public class RedEyeAction extends EffectAction {
    private DoodleView touchView;

    public RedEyeAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        RedEyeEffect effect = new RedEyeEffect();
        // Without drawing, touches leave no trace, and the colour is unused.
        touchView = ViewFactory.getDoodleView(false, 0);
        RedEyeListener listener = new RedEyeListener(this, effect);
        touchView.setOnPointChangeListener(listener);
        // Called directly so the effect applies at the centre before any touch.
        listener.onPointChanged(new PointF(0.5f, 0.5f));
    }

    @Override
    public final void releaseEffect() {
        // Detached so that touches after closing no longer reach this effect.
        touchView.setOnPointChangeListener(null);
    }
}
