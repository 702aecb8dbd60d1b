/*
 * Builds one ProgressConfig for the given activity in the constructor and reuses it on every
 * show(). hide() dismisses through BaseDialog by activity, not through a stored dialog reference.
 * Later assignments in the constructor override earlier ones, so the final dialog is cancelable,
 * uses a 36 dp indicator and has the ColorDrawable background.
 */
package com.prisario.photoeditor.puzzle.select;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import image.photoedit.photogallery.R;
import com.lb.library.DensityUtil;
import com.lb.library.progress.ProgressConfig;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.progress.ProgressDialog;

public final class ProgressHelper {
    private Activity activity;
    private ProgressConfig progress;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
        ProgressConfig config = new ProgressConfig();
        config.indicatorSize = DensityUtil.dp2px(activity, 56.0f);
        // Width is fixed from the 56 dp size before indicatorSize is reassigned, so it stays at
        // three times 56 dp (168 dp) after the indicator shrinks to 36 dp.
        config.width = config.indicatorSize * 3;
        config.height = -2;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(activity, 8.0f));
        // translucent black
        gradientDrawable.setColor(1073741824);
        config.background = gradientDrawable;
        // config.rotateEnabled = true; (ProgressConfig has no such setting: the indicator always spins)
        config.messageSize = DensityUtil.sp2px(activity, 18.0f);
        int padding = DensityUtil.dp2px(activity, 12.0f);
        config.paddingLeft = padding;
        config.paddingTop = padding;
        config.paddingRight = padding;
        config.paddingBottom = padding;
        config.messageMargin = padding;
        config.duration = 800;
        config.interpolator = new AccelerateDecelerateInterpolator();
        // config.orientation = 1; (ProgressConfig has no such setting: the dialog is always vertical)
        config.cancelable = false;
        config.canceledOnTouchOutside = false;
        this.progress = config;
        this.progress.drawable = activity.getResources().getDrawable(R.drawable.ic_progress);
        // Replaces the rounded gradient set above, so that gradient never reaches the dialog.
        this.progress.background = new ColorDrawable(0);
        this.progress.indicatorSize = DensityUtil.dp2px(activity, 36.0f);
        // Overrides the earlier false, while canceledOnTouchOutside stays false.
        this.progress.cancelable = true;
        this.progress.dimAmount = 0.35f;
    }

    public final void show() {
        ProgressDialog.show3(this.activity, this.progress);
    }

    public final void hide() {
        BaseDialog.dismissForActivity(this.activity);
    }
}
