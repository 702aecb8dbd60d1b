/*
 * Cancel button listener for the delete dialog: it only dismisses the AlertDialog, and the delete
 * listener is never called.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DeleteCancelListener implements View.OnClickListener
{
	final DeleteDialog deleteDialog;
	final AlertDialog dialog;

	DeleteCancelListener(DeleteDialog deleteDialog, AlertDialog paramAlertDialog)
	{
		this.deleteDialog = deleteDialog;
		this.dialog = paramAlertDialog;
	}

	public final void onClick(View paramView)
	{
		this.dialog.dismiss();
	}
}
