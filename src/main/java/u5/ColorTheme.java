/*
 * A Theme whose drawables and colours come straight from the values given to the constructor and
 * the light flag. Every getter reads only the stored theme colour, the text colour or that flag,
 * so its answers never change after construction.
 */
package u5;

import android.graphics.Color;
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
     * The toolbars of the newer screens (CustomToolbarLayout) are white on the light theme.
     */
    public Drawable getToolbarBackground() {
        // A new drawable is built on each call, so each caller gets its own instance to bound or
        // tint.
        return new ColorDrawable(isLight() ? Color.WHITE : Color.BLACK);
    }

    /**
     * The colour of what is chosen or active (the search's tags): the theme colour.
     */
    public int getAccentTextColor() {
        return getThemeColor();
    }

    /**
     * The colour of the bars' icons.
     */
    public int getIconColor() {
        // Same pair of values as getSecondaryTextColor, so icons and secondary text always match
        // for a given light flag.
        return isLight() ? 0xFF757575 : 0xFFBDBDBD;
    }

    /**
     * The app has one theme, its default.
     */
    public boolean isDefaultTheme() {
        return true;
    }

    public int getPrimaryTextColor() {
        return getTextColor();
    }

    public int getSecondaryTextColor() {
        return isLight() ? 0xFF757575 : 0xFFBDBDBD;
    }
}
