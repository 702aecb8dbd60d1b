/*
 * Hosts one ad view at a time in a plain Dialog that the static current field tracks. show first
 * closes any earlier dialog silently. It then either runs the callback at once when there is no
 * usable activity, or shows a new dialog whose dismiss listener runs the callback only while that
 * dialog is still current.
 */
package com.prisario.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a rect ad view in a dialog; closing the dialog runs the caller's continuation.
 * Not a Dialog itself, since its static dismiss() would clash with Dialog.dismiss().
 */
public final class RectAdDialog {
    private static Dialog current;

    public static void show(Activity activity, View adView, final Runnable callback) {
        // Clears current before the old dialog's listener fires, so the old callback is dropped.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            // With no live activity the ad is skipped and the caller continues right away.
            callback.run();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        // A view can have only one parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                // Only a dialog closed by the user runs the continuation; one closed by dismiss()
                // does not.
                if (current == dialog) {
                    current = null;
                    callback.run();
                }
            }
        });
        // Set before show, so the listener recognises this dialog when the user closes it.
        current = dialog;
        dialog.show();
    }

    /**
     * Closes the dialog without running the continuation.
     */
    public static void dismiss() {
        Dialog dialog = current;
        // Cleared before dismissing, so the dismiss listener finds a different current and skips
        // the callback.
        current = null;
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            // Any failure in dismiss is printed and otherwise ignored, so callers never see it.
            ex.printStackTrace();
        }
    }
}
