/*
 * Fixes AlphaAnimation's range at alpha 0 to 1 and leaves everything else at the platform default.
 */
package r5;

import android.view.animation.AlphaAnimation;

/**
 * Fades a view from transparent to opaque. The duration is set by the caller.
 */
public class FadeInAnimation extends AlphaAnimation {

    public FadeInAnimation() {
        super(0f, 1f);
    }
}
