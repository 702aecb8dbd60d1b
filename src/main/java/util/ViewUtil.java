package util;

import android.app.Activity;
import android.view.View;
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
     * Gives the view the status bar's height (the space that a title bar keeps under it).
     */
    public static void applyStatusBarHeight(View view) {
        view.getLayoutParams().height = ScreenUtils.getStatusBarHeight(view.getContext());
        view.requestLayout();
    }
}
