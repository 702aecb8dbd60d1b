/*
 * Base for the video editor's dialogs. show adds the fragment with a transaction that tolerates
 * state loss and dismiss matches it with dismissAllowingStateLoss, so neither throws after the
 * activity saved its state. onAttach records the activity and a width from
 * ScreenUtils.getDialogWidth, and onStart applies that width, centering, animation and background
 * to the dialog window each time it starts. A configuration change dismisses and re-shows the
 * dialog so those values are recomputed.
 */
package com.prisario.photoeditor.videoeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.WindowManager;

import image.photoedit.photogallery.R;
import com.lb.library.ScreenUtils;

import java.lang.reflect.Field;

public abstract class VideoCutDialogFragment extends DialogFragment {
    protected FragmentActivity activity;
    private DialogInterface.OnDismissListener dismissListener;
    private int dialogWidth;
    private int dialogHeight;

    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private shown flags the way its own show does, since this
            // override does not call super.show; if the fields cannot be found the error is only
            // logged and the transaction below still runs.
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
            Field field1 = DialogFragment.class.getDeclaredField("mShownByMe");
            field1.setAccessible(true);
            field1.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss lets show run after the activity saved its state without
            // throwing, though the added fragment may then be lost when state is restored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast to FragmentActivity gives onConfigurationChanged access to the support fragment
        // manager for re-showing.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
        this.dialogHeight = -2;
        this.dialogWidth = ScreenUtils.getDialogWidth(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing and re-adding the fragment runs onAttach and onStart again, which recompute
        // and reapply the width for the new configuration.
        super.dismissAllowingStateLoss();
        this.show(this.activity.getSupportFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActivity();
        this.activity = this.getActivity();
        // No title and showsDialog true put the fragment's view in a Dialog window; cancelable by
        // default, which ProgressDialog turns off on its dialog in its own onStart.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        this.setShowsDialog(true);
        this.setCancelable(true);
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        super.onDismiss(dialoginterface);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialoginterface);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() has a window only once the dialog exists, which is why the size, gravity,
        // animation and background are applied here on every start rather than in onCreate.
        WindowManager.LayoutParams layoutparams = getDialog().getWindow().getAttributes();
        layoutparams.gravity = Gravity.CENTER;
        layoutparams.width = this.dialogWidth;
        layoutparams.height = this.dialogHeight;
        layoutparams.horizontalMargin = 0.0F;
        layoutparams.windowAnimations = R.style.dialog_animation;
        this.getDialog().getWindow().setAttributes(layoutparams);
        this.getDialog().getWindow().setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.dialog_background));
        // ProgressDialog calls this first and then makes its dialog non-cancelable, so the
        // outside-touch setting here does not close it.
        this.getDialog().setCanceledOnTouchOutside(true);
    }

}
