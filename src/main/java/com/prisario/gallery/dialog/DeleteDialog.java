/*
 * Builds and shows a delete confirmation from the dialog_delete layout. The message uses the
 * plural string when count is above 1, so 3 gives confirm_delete_s with 3, while 1 or 0 gives
 * confirm_delete. OK and Cancel both dismiss, and only OK reaches the stored listener.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import image.photoedit.photogallery.R;

public final class DeleteDialog
{
	/**
	 * Package-private so DeleteConfirmListener can read it; null means OK only closes the dialog.
	 */
	View.OnClickListener listener;
	private int count;
	private Context context;

	public DeleteDialog(Context paramContext, int paramInt, View.OnClickListener paramOnClickListener)
	{
		this.listener = paramOnClickListener;
		this.count = paramInt;
		this.context = paramContext;
	}

	public final void show()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_delete, null);
		builder.setView(dialogView);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		((TextView) dialogView.findViewById(R.id.dialog_message)).setText(this.context.getString(this.count > 1 ? R.string.confirm_delete_s : R.string.confirm_delete, this.count));
		dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(new DeleteConfirmListener(this, dialog));
		dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(new DeleteCancelListener(this, dialog));
		// If show() throws, the exception is dropped and the method returns with no dialog shown
		// and no signal to the caller.
		try
		{
			dialog.show();
			return;
		}
		catch (Exception exception)
		{
		}
	}
}
