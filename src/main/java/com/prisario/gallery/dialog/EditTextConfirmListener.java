/*
 * Confirm button listener that passes the dialog and the edit text's current string to the input
 * listener. It does not dismiss, so the listener decides whether the dialog closes.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class EditTextConfirmListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final EditText editText;
	final EditTextDialog editTextDialog;

	EditTextConfirmListener(EditTextDialog paramEditTextDialog, AlertDialog paramAlertDialog, EditText paramEditText)
	{
		this.editTextDialog = paramEditTextDialog;
		this.dialog = paramAlertDialog;
		this.editText = paramEditText;
	}

	public final void onClick(View paramView)
	{
		this.editTextDialog.listener.onConfirm(this.dialog, this.editText.getText().toString());
	}
}
