/*
 * Reads display size, orientation and status bar height from the context and derives layout
 * choices from them: a tablet test on the short side in dp, and a dialog width picked from the
 * screen width in inches and the orientation. Each size query builds fresh DisplayMetrics from the
 * default display, so results follow rotation. Only the status bar height is cached, in a static
 * field shared by all callers. setImmersive edits system UI flags on an Activity's decor view.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Returns the shorter side in pixels, so the value is the same in portrait and landscape.
     */
    public static int getMinScreenSide(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }

    /**
     * Zero means not yet computed; once a nonzero value is set it is kept for the life of the
     * process, and contexts passed later are ignored.
     */
    private static int cachedStatusBarHeight;

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight != 0) {
            return cachedStatusBarHeight;
        }
        try {
            // Reads the status bar dimension id by reflection from an internal resource class; any
            // failure is printed and the 25dp default below is used.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();

            int dimenId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedStatusBarHeight <= 0) {
            // 取25dp为默认值
            cachedStatusBarHeight = DensityUtil.dp2px(context, 25.0F);
        }
        return cachedStatusBarHeight;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Pixels over density gives the short side in dp; e.g. 1080 px at density 3.0 is 360 dp,
        // not a tablet, while 1600 px at 2.0 is 800 dp, which is.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density) >= 600;
    }

    /**
     * 获取Dialog宽度
     */
    public static int getDialogWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // 屏幕密度
        float density = metrics.densityDpi;
        // 屏幕宽度(英寸)
        float ex = metrics.widthPixels / density;
        float scale = 1f;
        // 横屏
        boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Bands of width in inches pick a fraction of the pixel width, larger in portrait in every
        // band; e.g. 2.25 inches in portrait gives 0.88, so 1080 px becomes 950.
        if (ex <= 2) {
            scale = 0.7f;
            if (!land) {
                scale = 0.9f;
            }
        } else if (ex <= 2.25f) {
            scale = 0.68f;
            if (!land) {
                scale = 0.88f;
            }
        } else if (ex <= 3.75f) {
            scale = 0.62f;
            if (!land) {
                scale = 0.8f;
            }
        } else if (ex <= 4.8f) {
            scale = 0.7f;
            if (land) {
                scale = 0.6f;
            }
        } else {
            scale = 0.5f;
            if (!land) {
                scale = 0.6f;
            }
        }
        return (int) (scale * 1f * metrics.widthPixels);
    }

    /**
     * Immersive mode: the system bars hide and come back for a while on a swipe from the edge.
     */
    public static void setImmersive(android.app.Activity activity, boolean immersive) {
        android.view.View decorView = activity.getWindow().getDecorView();
        int flags = android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // Turning on ORs the three flags into the current visibility, and turning off clears only
        // them, so other flags already set on the decor view are kept.
        decorView.setSystemUiVisibility(immersive ? decorView.getSystemUiVisibility() | flags
                : decorView.getSystemUiVisibility() & ~flags);
    }
}
