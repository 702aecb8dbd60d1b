/*
 * Handles a choice from the question popup list: it closes the popup, stores the chosen index in
 * selectedQuestion, and fills answerEdit1 from the list.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The last question entry clears the text so the user can type a custom question.
 */
final class SetPasswordItemClickListener implements AdapterView.OnItemClickListener {
    final SetPasswordActivtiy activity;

    SetPasswordItemClickListener(SetPasswordActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.questionPopup.dismiss();
        activity.selectedQuestion = position;
        // For example, with 4 entries, positions 0 to 2 copy their own text into the field and
        // position 3 clears it.
        if (position != activity.questionAdapter.getCount() - 1) {
            activity.answerEdit1.setText((CharSequence) activity.questionAdapter.getItem(position));
        } else {
            activity.answerEdit1.setText("");
        }
    }
}
