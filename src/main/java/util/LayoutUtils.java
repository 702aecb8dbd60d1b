/*
 * Makes every direct child of a menu row call the activity's onClick. The activity must implement
 * View.OnClickListener or the cast throws ClassCastException, and views nested deeper get no
 * listener.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wires an editor's menu: each item of the row is a button of the activity (its click listener).
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static void setup(Activity activity, LinearLayout menu) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).setOnClickListener((View.OnClickListener) activity);
        }
    }
}
