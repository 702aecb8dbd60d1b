/*
 * Puts an untitled dialog in front of the screen whose only content is a spinning progress bar on
 * a see-through window. create builds it and shows it at once, and the caller keeps the returned
 * dialog to dismiss it later.
 */
package com.prisario.photoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the editor screen; while it shows, the screen below takes no touches.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView; the platform throws if it
        // comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close it, so only a dismiss call by its holder
        // does.
        setCancelable(false);
    }

    /**
     * Shows a new spinner over the screen that holds layout.
     */
    public static LoadingDialog create(ViewGroup layout) {
        LoadingDialog dialog = new LoadingDialog(layout.getContext());
        dialog.show();
        return dialog;
    }
}
