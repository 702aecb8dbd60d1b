/*
 * An immutable value object: the four colours and the light flag are set once in the constructor,
 * and the getters return them unchanged.
 */
package j4;

/**
 * The colours of the newer screens (written for its callers: the theme system was not in the
 * tree). The app has one theme, the light one that its layouts are drawn for.
 */
public class Theme {
    private final int themeColor;
    private final int textColor;
    private final int popupBackground;
    private final int navigationBarColor;
    private final boolean light;

    /**
     * Argument order matters, since four of them are ints: theme, text, popup background, then
     * navigation bar.
     */
    public Theme(int themeColor, int textColor, int popupBackground, int navigationBarColor, boolean light) {
        this.themeColor = themeColor;
        this.textColor = textColor;
        this.popupBackground = popupBackground;
        this.navigationBarColor = navigationBarColor;
        this.light = light;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getPopupBackground() {
        return popupBackground;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public boolean isLight() {
        return light;
    }

    /**
     * Dark status-bar icons go with a light theme.
     */
    public boolean isLightStatusBar() {
        // Returns the same flag as isLight.
        return light;
    }
}
