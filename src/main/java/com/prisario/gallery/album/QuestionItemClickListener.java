/*
 * Handles a tap in the preset-question dropdown. It closes the dropdown, so PopupDismissListener
 * restores the window opacity. It also records the index that onClick's validation checks, and
 * either fills the question field with the preset or clears it.
 */
package com.prisario.gallery.album;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final PasswordSetupPopup popup;

    QuestionItemClickListener(PasswordSetupPopup albumSetting) {
        this.popup = albumSetting;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.popup.questionPopup.dismiss();
        this.popup.selectedQuestion = i;
        EditText edit1 = this.popup.questionInput;
        // the last entry lets the user type a custom question
        CharSequence str = "";
        if (i != this.popup.questionAdapter.getCount() - 1) {
            str = (CharSequence) this.popup.questionAdapter.getItem(i);
        }
        edit1.setText(str);
    }
}
