/*
 * Sends each new point straight into a RedEyeEffect and reapplies it through the RedEyeAction.
 * There is no fromUser filter, so every point change starts an apply.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.graphics.PointF;

import com.prisario.photoeditor.photoeditor.effects.RedEyeEffect;

final class RedEyeListener implements OnPointChangeListener {
    final RedEyeAction action;
    final RedEyeEffect effect;

    RedEyeListener(RedEyeAction redEyeAction, RedEyeEffect redEyeEffect) {
        this.action = redEyeAction;
        this.effect = redEyeEffect;
    }

    @Override
    public final void onPointChanged(PointF point) {
        effect.setPoint(point);
        action.applyEffect(effect, true);
    }
}
