/*
 * Decides right-to-left from the default locale alone, so it can answer before any view exists and
 * ignores a view's own layout-direction setting.
 */
package ui;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** The layout direction of the device's language, for views that draw from the other side in RTL. */
public final class LayoutDirection {

    private LayoutDirection() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
