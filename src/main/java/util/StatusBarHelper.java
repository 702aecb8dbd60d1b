/*
 * Clears the status bar's colour and ORs the two layout flags into the existing ones. Earlier
 * flags survive, the content starts under the bar, and the stable flag keeps its insets steady.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Lays a screen under a transparent status bar (written for its callers: the class was not in the
 * tree).
 */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    public static void applyTo(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
