/*
 * Holds a view helper that sets a background drawable on a view.
 */
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtil {

    /**
     * Sets the drawable as the view's background; a null drawable clears it.
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
