/*
 * One callback through which ThemeManager hands a Theme to a view.
 */
package j4;

/**
 * A view that follows the current theme (written for its callers: the interface was not in the
 * tree).
 */
public interface ThemeListener {
    void onThemeChanged(Theme theme);
}
