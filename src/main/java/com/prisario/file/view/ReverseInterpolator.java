/*
 * Runs an animation backwards: input 0 gives 1, 0.25 gives 0.75, and 1 gives 0.
 */
package com.prisario.file.view;

import android.view.animation.Interpolator;

final class ReverseInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float time) {
        return Math.abs(1.0f - time);
    }
}
