/*
 * Fixes AlphaAnimation's range at alpha 1 to 0 and leaves everything else at the platform default.
 */
package r5;

import android.view.animation.AlphaAnimation;

/**
 * Fades a view from opaque to transparent. The duration is set by the caller.
 */
public class FadeOutAnimation extends AlphaAnimation {

    public FadeOutAnimation() {
        super(1f, 0f);
    }
}
