/*
 * Gives empty implementations of all three AnimationListener callbacks, so a subclass overrides
 * only the ones it needs.
 */
package util;

import android.view.animation.Animation;

/**
 * An animation listener whose callbacks do nothing unless overridden (written for its callers: the
 * class was not in the tree).
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {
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
