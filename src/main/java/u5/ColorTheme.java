package u5;

import j4.Theme;

/**
 * A theme made of plain colours, the kind ThemeManager hands out (written for its callers: the
 * class was not in the tree).
 */
public class ColorTheme extends Theme {
    public ColorTheme(int themeColor, int textColor, int popupBackground, int navigationBarColor, boolean light) {
        super(themeColor, textColor, popupBackground, navigationBarColor, light);
    }
}
