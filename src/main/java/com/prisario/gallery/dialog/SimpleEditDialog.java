/*
 * Shows a dark-themed dialog with one text field and passes the typed text to an
 * OnEditCompleteListener when confirm is tapped. Cancel, or a back press because the dialog is
 * cancelable, only closes it.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import image.photoedit.photogallery.R;

public class SimpleEditDialog {
	private Context context;
	private OnEditCompleteListener mOnEditCompleteListener;

	public SimpleEditDialog(Context context, OnEditCompleteListener listener) {
		mOnEditCompleteListener = listener;
		this.context = context;
	}

	public void show() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialong_new_album, null);
		final EditText mEdit = (EditText) view.findViewById(R.id.newalbum_edit);
		final AlertDialog dialog=new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
				.setView(view)
				.create();
		dialog.setCancelable(true);
		view.findViewById(R.id.newalbum_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does not dismiss the dialog. The listener receives it so it can close it
				// or keep it open, and the listener must be non-null because this call is
				// unchecked.
				mOnEditCompleteListener.handleEditString(dialog, mEdit.getText().toString());
			}
		});
		view.findViewById(R.id.newalbum_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public interface OnEditCompleteListener {
		void handleEditString(AlertDialog dialog,String result);
	}
}
