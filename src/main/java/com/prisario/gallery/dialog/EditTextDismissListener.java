/*
 * Dismiss listener that hides the soft keyboard for the dialog's edit text, using the
 * EditTextDialog's context.
 */
package com.prisario.gallery.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lb.library.KeyboardUtils;

final class EditTextDismissListener implements DialogInterface.OnDismissListener
{
	final EditText editText;
	final EditTextDialog editTextDialog;

	EditTextDismissListener(EditTextDialog paramEditTextDialog, EditText paramEditText)
	{
		this.editTextDialog = paramEditTextDialog;
		this.editText = paramEditText;
	}

	public final void onDismiss(DialogInterface paramDialogInterface)
	{
		KeyboardUtils.hideKeyboard(this.editText, this.editTextDialog.context);
	}
}
