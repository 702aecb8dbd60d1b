/*
 * Sets the status-bar and navigation-bar colours and the system UI flags of an activity's window.
 * The flag methods read the decor view's current flags and add or remove only their own bits, so
 * calls can be combined in any order without undoing each other. apply ties the status-bar icon
 * shade to the ThemeManager's current theme.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lb.library.ScreenUtils;

/**
 * Window look helpers of the newer screens (written for its callers: the class was not in the
 * tree).
 */
public final class ViewUtil {
    /**
     * Dark status-bar icons over a light bar, light icons otherwise.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Example: with flags 0, the light case sets only the light-status-bar bit. The dark case
        // clears that bit and keeps every other flag set earlier.
        decorView.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The window covers the status bar.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The content is laid out under a transparent status bar.
     */
    public static void setStatusBarTransparent(Activity activity) {
        // Colour 0 is fully transparent, so content laid out under the bar shows through.
        activity.getWindow().setStatusBarColor(0);
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * The view (a space above a toolbar drawn under the status bar) takes the status bar's height.
     */
    public static void applyStatusBarHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, as it does after inflation inside a parent.
        // setLayoutParams then requests a new layout with this height.
        params.height = ScreenUtils.getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }

    /**
     * The window takes the theme: its status-bar icons follow it.
     */
    public static void apply(Activity activity) {
        setLightStatusBar(activity, j4.ThemeManager.getInstance().getCurrentTheme().isLightStatusBar());
    }

    /**
     * The status bar shows the content under it.
     */
    public static void setTransparentStatusBar(Activity activity, boolean transparent) {
        if (transparent) {
            // With false nothing happens, so any colour set earlier stays; no default is restored.
            activity.getWindow().setStatusBarColor(0);
        }
    }

    public static void setTransparentNavBar(Activity activity, boolean transparent) {
        if (transparent) {
            activity.getWindow().setNavigationBarColor(0);
        }
    }

    /**
     * The content is laid out under the system bars.
     */
    public static void setFullscreenLayout(Activity activity, boolean fullscreen) {
        View decorView = activity.getWindow().getDecorView();
        // The three flags are set or cleared together, so passing false exactly undoes an earlier
        // true and leaves all other flags alone.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(fullscreen ? decorView.getSystemUiVisibility() | flags : decorView.getSystemUiVisibility() & ~flags);
    }
}
