package com.prisario.gallery.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

/**
 * Text watcher that enforces a 50-character name limit together with the 51-character
 * LengthFilter. onTextChanged records the latest text. afterTextChanged trims the field back
 * whenever that text is longer than 50.
 */
final class RenameTextWatcher implements TextWatcher
{
	/**
	 * Set in onTextChanged, which Android calls before afterTextChanged, so it holds the text
	 * after the edit.
	 */
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	final EditTextDialog dialog;
	final EditText editText;

	RenameTextWatcher(EditTextDialog paramEditTextDialog, EditText paramEditText)
	{
		this.dialog = paramEditTextDialog;
		this.editText = paramEditText;
	}

	public final void afterTextChanged(Editable paramEditable)
	{
		// A cursor at 0 would make start minus one negative, so the check below skips that case.
		this.selectionStart = this.editText.getSelectionStart();
		this.selectionEnd = this.editText.getSelectionEnd();
		// Drop the character just typed once the name grows past 50 characters
		if (this.lastText.length() > 50 && this.selectionStart != 0)
		{
			ToastUtil.showToast(this.dialog.context, R.string.rename_max_length);
			// Deletes from one before the cursor to the selection end: with 51 characters and the
			// cursor at 51, the range 50 to 51 leaves 50.
			paramEditable.delete(this.selectionStart - 1, this.selectionEnd);
			int i = this.selectionStart;
			// setText fires the watcher again, but the text is now 50 long, so the check fails and
			// it stops; the saved position is restored afterwards.
			this.editText.setText(paramEditable);
			this.editText.setSelection(i);
		}
	}

	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
		this.lastText = paramCharSequence;
	}
}
