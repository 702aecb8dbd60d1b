package com.prisario.gallery.activity;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.dialog.InputDialogListener;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

/**
 * Sets up and checks the number-entry dialog for one of two slideshow timings, chosen by isTimer:
 * true edits GalleryConfig.maxSpan, false edits GalleryConfig.defaultSpan. initEditText fills the
 * field with the current value and limits its length, and onConfirm validates the text before
 * updating the settings label, the global value and the stored preference together.
 */
final class SettingSlideTimeDialogListener implements InputDialogListener {
    final boolean isTimer;
    final SettingActivity activity;

    SettingSlideTimeDialogListener(SettingActivity activity, boolean isTimer) {
        this.activity = activity;
        this.isTimer = isTimer;
    }

    @Override
    public final void initEditText(EditText editText) {
        InputFilter[] filters;
        if (isTimer) {
            editText.setHint(R.string.setting_set_play_auto_time_hint);
            editText.setText("" + GalleryConfig.maxSpan);
            // Up to six digits, so the largest possible value, 999999, still fits in an int for
            // parseInt in onConfirm.
            filters = new InputFilter[]{new InputFilter.LengthFilter(6)};
        } else {
            editText.setText("" + GalleryConfig.defaultSpan);
            editText.setHint(R.string.setting_set_play_time_hint);
            // A single digit, so together with the leading-zero check in onConfirm the accepted
            // value is 1 to 9.
            filters = new InputFilter[]{new InputFilter.LengthFilter(1)};
        }
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(filters);
        // With select-all on focus, the first key typed replaces the shown value instead of being
        // appended to it.
        editText.setSelectAllOnFocus(true);
        editText.setHighlightColor(activity.getResources().getColor(R.color.edit_text_hight_hint));
        KeyboardUtils.showKeyboard(editText, activity);
    }

    @Override
    public final void onConfirm(AlertDialog alertDialog, String content) {
        // Rejects empty text and any leading zero, which covers "0" and also "05"; in both cases
        // the dialog stays open.
        if (TextUtils.isEmpty(content) || content.startsWith("0")) {
            ToastUtil.showToast(activity, activity.getString(R.string.setting_set_play_time_invalid));
        } else {
            if (isTimer) {
                activity.autoPlayTimeText.setText(String.format(activity.getString(R.string.setting_slide_time_value), content));
                // The label, the in-memory value and the saved preference are updated one after
                // another, so all three hold the same number.
                GalleryConfig.maxSpan = Integer.parseInt(content);
                SettingsPrefs.getInstance().setAutoSlideTime(GalleryConfig.maxSpan);
            } else {
                activity.playTimeText.setText(String.format(activity.getString(R.string.setting_slide_time_value), content));
                GalleryConfig.defaultSpan = Integer.parseInt(content);
                SettingsPrefs.getInstance().setSlideTime(GalleryConfig.defaultSpan);
            }
            alertDialog.dismiss();
        }
    }
}
