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
        activity.getWindow().setStatusBarColor(0);
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * The view (a space above a toolbar drawn under the status bar) takes the status bar's height.
     */
    public static void applyStatusBarHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }
}
