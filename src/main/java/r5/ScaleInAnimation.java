/*
 * Pivots at half the view's own width and height (RELATIVE_TO_SELF 0.5), so the view grows evenly
 * on all sides.
 */
package r5;

import android.view.animation.ScaleAnimation;

/**
 * Grows a view from half size to full size around its centre. The duration is set by the caller.
 */
public class ScaleInAnimation extends ScaleAnimation {

    public ScaleInAnimation() {
        super(0.5f, 1f, 0.5f, 1f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
    }
}
