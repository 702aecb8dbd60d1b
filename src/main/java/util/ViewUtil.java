package util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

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
}
