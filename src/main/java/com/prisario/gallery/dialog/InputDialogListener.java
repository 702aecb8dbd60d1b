/*
 * Callbacks that EditTextDialog uses to prepare its field and to receive the confirmed text.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.widget.EditText;

public abstract interface InputDialogListener
{
	public abstract void initEditText(EditText paramEditText);

	public abstract void onConfirm(AlertDialog paramAlertDialog, String paramString);
}
