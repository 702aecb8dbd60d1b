/*
 * Shrinks a view at once to 70% and springs it back to full size over 300 ms. The overshoot
 * interpolator, with tension 3, carries it briefly past full size before it settles. The single
 * shared instance holds no state.
 */
package anim;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * A short press bounce for an icon (written for its callers: the class was not in the tree).
 */
public final class SpringAnimator {
    private static final SpringAnimator INSTANCE = new SpringAnimator();

    public static SpringAnimator getInstance() {
        return INSTANCE;
    }

    public void animate(View view) {
        view.setScaleX(0.7f);
        view.setScaleY(0.7f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator(3f)).start();
    }
}
