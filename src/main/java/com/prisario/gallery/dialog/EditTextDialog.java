/*
 * Builds the name-entry dialog from dialog_edittext. The mode picks the title and decides whether
 * rename filters apply. The listener prefills the field. The confirm, cancel and dismiss listeners
 * all share the same dialog and edit text.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import image.photoedit.photogallery.R;

/**
 * Name input dialog. Modes 1 and 3 use the rename title, and mode 4 uses the title passed in.
 * Mode 5 asks for a new album's folder path: the create-album title, and no file-name filters.
 */
public final class EditTextDialog
{
	/**
	 * Read by the confirm listener, which hands it the dialog and the typed text.
	 */
	InputDialogListener listener;
	/**
	 * Read by the filter, the watcher and the dismiss listener for toasts and the keyboard.
	 */
	Context context;
	private int mode;

	public EditTextDialog(Context paramContext, int paramInt, InputDialogListener paramInputDialogListener)
	{
		this.listener = paramInputDialogListener;
		this.context = paramContext;
		this.mode = paramInt;
	}

	public final void show()
	{
		// The no-argument form passes null, which mode 4 shows as an empty title.
		show(null);
	}

	public final void show(String string)
	{
		View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_edittext, null);
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
		// In modes 1 and 3 any title passed in is replaced by the rename string.
		if (this.mode == 1 || this.mode == 3)
		{
			string = this.context.getString(R.string.main_rename);
			dialogTitle.setText(string);
		}
		else if (this.mode == 4)
		{
			if (TextUtils.isEmpty(string))
				string = "";
			dialogTitle.setText(string);
		}
		else if (this.mode == 5)
			dialogTitle.setText(R.string.p4_create_album);
		final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_edittext);
		// LengthFilter(51) allows one character over the 50 that RenameTextWatcher accepts, so the
		// watcher sees the overflow, warns and trims it. RenameInputFilter rejects illegal file
		// characters.
		if (this.mode != 5)
		{
			editText.addTextChangedListener(new RenameTextWatcher(this, editText));
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(51), new RenameInputFilter(this) });
		}
		AlertDialog dialog = new AlertDialog.Builder(this.context, 2).setView(dialogView).create();
		dialog.setCancelable(true);
		// initEditText runs before show, so the prefilled text is in place when the dialog
		// appears.
		this.listener.initEditText(editText);
		dialogView.findViewById(R.id.dialog_confirm).setOnClickListener(new EditTextConfirmListener(this, dialog, editText));
		dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(new EditTextCancelListener(this, dialog));
		try
		{
			dialog.show();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// Attached after show, even when show threw; on dismiss it hides the keyboard for this
		// edit text.
		dialog.setOnDismissListener(new EditTextDismissListener(this, editText));
	}
}
