/*
 * Cancel button listener for EditTextDialog that only dismisses the AlertDialog; the input
 * listener is never called.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.view.View;

final class EditTextCancelListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final EditTextDialog editTextDialog;

	EditTextCancelListener(EditTextDialog paramEditTextDialog, AlertDialog paramAlertDialog)
	{
		this.editTextDialog = paramEditTextDialog;
		this.dialog = paramAlertDialog;
	}

	public final void onClick(View paramView)
	{
		this.dialog.dismiss();
	}
}
