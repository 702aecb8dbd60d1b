/*
 * Posts the enlargement to the parent, which must be a View, so it runs later.
 */
package com.prisario.photoeditor.model;

import android.view.View;

public final class TouchAreaUtils {
    public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
        ((View) view.getParent()).post(new TouchAreaRunnable(view, top, bottom, left, right));
    }
}
