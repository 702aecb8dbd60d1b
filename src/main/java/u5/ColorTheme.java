package u5;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import j4.Theme;

/**
 * A theme made of plain colours, the kind ThemeManager hands out (written for its callers: the
 * class was not in the tree).
 */
public class ColorTheme extends Theme {
    public ColorTheme(int themeColor, int textColor, int popupBackground, int navigationBarColor, boolean light) {
        super(themeColor, textColor, popupBackground, navigationBarColor, light);
    }

    /**
     * The title bars' background: the popup background's colour.
     */
    public Drawable getToolbarBackground() {
        return new ColorDrawable(getPopupBackground());
    }
}
