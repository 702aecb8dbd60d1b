/*
 * Converts between dp, sp and pixels using the context's display metrics, and gives a text
 * baseline for vertical centring.
 */
package com.lb.library;

import android.content.Context;
import android.graphics.Paint;

public final class DensityUtil {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values. For example, 10dp at density 1.75
        // is 17.5, plus 0.5 is 18.0, giving 18 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        // Another name for dp2px, with the same rounding.
        return dp2px(context, dpValue);
    }

    /**
     * sp转px，四舍五入
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the result follows the user's font size setting as well as screen
        // density.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static float pxToDp(Context context, float pxValue) {
        // No rounding; the exact float is returned.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取文字基线，使文字在centerY处垂直居中
     */
    public static float getBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive. With ascent -20, descent 6 and centerY 100, the
        // baseline is 100 - (-14 / 2) = 107, which puts the glyph box's middle on centerY.
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }
}
