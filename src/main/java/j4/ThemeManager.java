/*
 * Builds one Theme from app colour resources on first request and returns that same object
 * afterwards. Listeners are called once when added and are not kept.
 */
package j4;

import com.prisario.gallery.base.MyApplication;

import image.photoedit.photogallery.R;
import u5.ColorTheme;

/**
 * Hands the current theme to the newer screens and views (written for its callers: the theme
 * system was not in the tree). The theme is built from the app's colours.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private Theme theme;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Theme getCurrentTheme() {
        // Built on the first call from MyApplication.appContext, which must be set by then.
        if (theme == null) {
            android.content.res.Resources res = MyApplication.appContext.getResources();
            // Popup and navigation bar both get white, and the last argument marks the theme as
            // light.
            theme = new ColorTheme(res.getColor(R.color.activity_theme), res.getColor(R.color.p2_text),
                    res.getColor(R.color.white), res.getColor(R.color.white), true);
        }
        return theme;
    }

    /**
     * The theme never changes while the app runs, so a listener only gets the current one.
     */
    public void addListener(ThemeListener listener) {
        listener.onThemeChanged(getCurrentTheme());
    }

    /**
     * Listeners are never stored, so there is nothing to remove.
     */
    public void removeListener(ThemeListener listener) {
    }
}
