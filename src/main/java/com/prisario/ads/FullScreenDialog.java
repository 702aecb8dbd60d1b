/*
 * Full-screen, non-cancelable dialog that ExitInterstitialListener puts over the activity while an
 * exit ad is open. The tracked dialogs live in static fields; each show first dismisses whatever
 * is tracked, and any dismissal clears both fields through onDismiss.
 */
package com.prisario.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import image.photoedit.photogallery.R;

/**
 * 全屏显示的对话框
 */
public final class FullScreenDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static FullScreenDialog adDialog;
    /**
     * Dialog created by the last show call; cleared by dismissAll.
     */
    private static FullScreenDialog pendingDialog;

    private FullScreenDialog(Context context, int resId) {
        super(context, R.style.fullScreenDialog);
        setContentView(resId);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // -1 is MATCH_PARENT, so the window fills the screen, and dimAmount 0 leaves the content
        // behind undimmed.
        lp.height = -1;
        lp.width = -1;
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        // Neither back nor an outside touch closes it; it goes away only through dismiss, as in
        // dismissAll.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    /**
     * Each dismiss is wrapped so an exception is printed and the field is still cleared
     * afterwards.
     */
    public static void dismissAll() {
        try {
            if (adDialog != null) {
                adDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adDialog = null;
        try {
            if (pendingDialog != null) {
                pendingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pendingDialog = null;
    }

    /**
     * 展示全屏对话框
     *
     * @param context 上下文
     */
    public static void showFullScreen(Context context) {
        FullScreenDialog.dismissAll();
        pendingDialog = new FullScreenDialog(context, R.layout.full_screen);
        // context must be an Activity, since it is cast for the isFinishing check; for a finishing
        // activity the dialog is still tracked but not shown.
        if (context != null && !((Activity) context).isFinishing()) {
            pendingDialog.show();
        }
    }

    /**
     * 使用另一布局展示全屏对话框
     *
     * @param context 上下文
     */
    public static void showFullScreenAlternate(Context context) {
        FullScreenDialog.dismissAll();
        pendingDialog = new FullScreenDialog(context, R.layout.full_screen_alternate);
        if (context != null && !((Activity) context).isFinishing()) {
            pendingDialog.show();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismissal, including one the system triggers, clears the tracked references.
        FullScreenDialog.dismissAll();
    }
}
