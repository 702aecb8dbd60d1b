/*
 * Shows a progress indicator built entirely in code from a ProgressConfig. show3 is the entry
 * point: it skips finishing activities, reuses a dialog kept under the config's key in the
 * inherited instances map or creates a new one, and shows it. createContentView casts the params
 * it receives back to ProgressConfig and lays out a CommenProgressView above an optional white
 * message, inside a vertical column.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.DialogParams;

/**
 * 进度提示框
 */
public final class ProgressDialog extends BaseDialog {

    private ProgressDialog(Context context, ProgressConfig config) {
        super(context, config);
    }

    public static void show3(Activity act, ProgressConfig config) {
        // A finishing activity's window is going away, so nothing is shown for it.
        if (act.isFinishing()) {
            return;
        }
        // The lookup key comes from the config together with the activity, so a later call with an
        // equal key shows the existing dialog again instead of building another.
        BaseDialog dialog = (BaseDialog) instances.get(config.getKey(act));
        if (dialog == null) {
            dialog = new ProgressDialog(act, config);
        }
        dialog.show();
    }

    /**
     * Set in createContentView; null before that runs.
     */
    private ProgressConfig config;

    @Override
    protected final View createContentView(Context context, DialogParams params) {
        this.config = (ProgressConfig) params;

        // 不可触摸时，窗口外的触摸事件交给后面的窗口处理
        if (!config.touchable) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind
            // it, so the screen stays usable while the indicator shows.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        // 根部布局
        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundDrawable(config.background);

        // 进度条和提示放在这个布局中
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The four config values are applied as pixels and space the column's content, both
        // indicator and message, away from its edges.
        contentLayout.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);

        {
            // 进度条
            CommenProgressView commenProgressView = new CommenProgressView(context);
            // These setters run before the view is measured, so each restart returns early at zero
            // size. The spin actually starts from onSizeChanged once the indicator gets its
            // indicatorSize square; for example, 120 px gives a 120x120 view turning about (60,
            // 60).
            commenProgressView.setDuration(config.duration);
            commenProgressView.setInterpolator(config.interpolator);
            commenProgressView.setRepeatMode(config.repeatMode);
            // A null config.drawable leaves the view to create its default ring once it is sized.
            commenProgressView.setDrawable(config.drawable);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(config.indicatorSize, config.indicatorSize);
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(commenProgressView, params2);
        }

        if (config.message != null) {
            // 提示
            TextView messageTextView = new TextView(context);
            // messageSize is applied as raw pixels, not sp, so scaled sizes must already be
            // converted when the config is filled.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.messageSize);
            messageTextView.setText(config.message);
            messageTextView.setTextColor(Color.WHITE);
            messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER_HORIZONTAL;
            params1.topMargin = config.messageMargin;
            contentLayout.addView(messageTextView, params1);
        }

        {
            // 把进度条和提示放置到根部布局
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootParams.gravity = Gravity.CENTER;
            rootLayout.addView(contentLayout, rootParams);
        }

        return rootLayout;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
