package com.prisario.photoeditor.view.viewpager;

import android.view.animation.Interpolator;

/**
 * The purpose of this class is to provide an interpolator for smoothing out our scroll actions.
 */
final class ScrollInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float t) {
        // f(t) = (t-1)^5 + 1, so f(0)=0, f(1)=1 and f(0.5)≈0.97: fast start, slow finish.
        t -= 1.0F;
        return t * t * t * t * t + 1.0F;
    }
}
