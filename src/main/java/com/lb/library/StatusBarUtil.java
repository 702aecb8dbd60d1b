/*
 * Makes an activity's status bar transparent, with light or dark icons, and sizes a placeholder
 * view to the status bar height so that content laid out under the bar is pushed down.
 */
package com.lb.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class StatusBarUtil {

    /**
     * 设置状态栏为透明
     *
     * @param activity 当前activity
     * @param isDark   true：状态栏使用深色图标；false：状态栏使用默认浅色图标
     */
    public static void setTransparentStatusBar(Activity activity, boolean isDark) {
        // API 22 and later draw a transparent bar; API 19 to 21 only get the system's translucent
        // bar, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = activity.getWindow();
            //允许窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //清除半透明状态属性
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor takes effect only when system bar backgrounds are drawn and the
            // translucent status flag is cleared, hence the two flag changes first.
            window.setStatusBarColor(Color.TRANSPARENT);//透明
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                Window windows = activity.getWindow();
                if (isDark) {
                    // setSystemUiVisibility replaces all earlier flags; both choices include
                    // LAYOUT_FULLSCREEN so content lays out under the bar, and LIGHT_STATUS_BAR
                    // asks for dark icons.
                    windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = activity.getWindow();
                //设置主体布局为半透明状态栏
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 将View高度设置为状态栏的高度（仅当其父布局为LinearLayout时）
     *
     * @param view 需要将高度设置为状态栏高度的View(比如标题栏的空白占位等)
     */
    public static void fitViewToStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            // A new LinearLayout.LayoutParams fits only a LinearLayout parent, and it replaces any
            // margins or weight the view had before.
            if (view.getParent() != null && view.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.getStatusBarHeight(view.getContext()));
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
