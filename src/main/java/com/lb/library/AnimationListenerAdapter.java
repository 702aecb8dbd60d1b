/*
 * Implements Animation.AnimationListener with empty methods. A subclass overrides only the
 * callbacks it cares about, and the others do nothing.
 */
package com.lb.library;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; subclasses override only the ones they need.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
