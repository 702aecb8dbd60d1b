/*
 * Length guard for the rename field: onTextChanged records the current text and afterTextChanged
 * checks it, so lastText must be set by the first before the second reads it.
 */
package com.prisario.gallery.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

/**
 * Keeps the new name within 60 characters by removing the character just typed.
 */
final class RenameTextWatcher implements TextWatcher {
    private CharSequence lastText;
    final EditText editText;
    final PhotoPreviewActivity activity;

    private int selectionStart, selectionEnd;

    RenameTextWatcher(PhotoPreviewActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        if (lastText.length() > 60) {
            // With the cursor at position 0 there is no character before it to remove, so the
            // over-long text is left as it is.
            if (selectionStart != 0) {
                ToastUtil.showToast(activity, R.string.rename_max_length);
                // Removes the character before the cursor together with any selected range; for
                // example, with 61 characters and the cursor after the last one, index 60 is
                // deleted.
                s.delete(selectionStart - 1, selectionEnd);
                // The cursor position is saved before setText, which resets the cursor, and is
                // restored afterwards.
                int tempSelection = selectionStart;
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }
}
