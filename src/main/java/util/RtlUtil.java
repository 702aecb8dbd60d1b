/*
 * Reads a view's resolved layout direction, so unlike the locale-based check it honours the view's
 * own setting.
 */
package util;

import android.view.View;

/**
 * Right-to-left layout check (written for its callers: the class was not in the tree).
 */
public final class RtlUtil {
    private RtlUtil() {
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
