/*
 * Both axes start at 1.5 and end at 1, pivoting at the view's own centre, so the view settles
 * inward evenly from every side.
 */
package r5;

import android.view.animation.ScaleAnimation;

/**
 * Shrinks a view from one and a half times its size to full size around its centre. The duration
 * is set by the caller.
 */
public class ScaleOutAnimation extends ScaleAnimation {

    public ScaleOutAnimation() {
        super(1.5f, 1f, 1.5f, 1f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
    }
}
