/*
 * Computes {x, y} screen coordinates for a popup whose right edge meets the screen's right edge
 * and whose top sits just under the anchor view.
 */
package com.prisario.gallery.actions;

import android.view.View;

import com.lb.library.ScreenUtils;

public final class PopupPositionUtils {
    public static int[] calculatePopupPosition(View view, View view2) {
        int[] iArr = new int[2];
        int[] iArr2 = new int[2];
        view.getLocationOnScreen(iArr2);
        int height = view.getHeight();
        ScreenUtils.getScreenHeight(view.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(view.getContext());
        // UNSPECIFIED specs let the popup report its natural size before it is shown.
        view2.measure(0, 0);
        view2.getMeasuredHeight();
        iArr[0] = screenWidth - view2.getMeasuredWidth();
        iArr[1] = iArr2[1] + height;
        return iArr;
    }
}
