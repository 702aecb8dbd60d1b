/*
 * Confirm button listener for the delete dialog. It dismisses the dialog first and then forwards
 * the click to the DeleteDialog's listener, skipping it when that listener is null.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DeleteConfirmListener implements View.OnClickListener
{
	final DeleteDialog deleteDialog;
	final AlertDialog dialog;

	DeleteConfirmListener(DeleteDialog deleteDialog, AlertDialog paramAlertDialog)
	{
		this.deleteDialog = deleteDialog;
		this.dialog = paramAlertDialog;
	}

	public final void onClick(View paramView)
	{
		this.dialog.dismiss();
		if (this.deleteDialog.listener != null)
			this.deleteDialog.listener.onClick(paramView);
	}
}
