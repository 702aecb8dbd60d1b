/*
 * Shows a dark-themed dialog with a message and a toggleable check option, and on confirm tells a
 * MoveOperationListener whether that option was set. The caller passes the context, message and
 * listener to the constructor, then calls show. Each call to show inflates a fresh view and builds
 * a new dialog.
 */
package com.prisario.gallery.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;

public class MoveOperationDialog {
	private MoveOperationListener mMoveOperationListener;
	private String mMessage;
	private Context context;

	public MoveOperationDialog(Context context,String message,MoveOperationListener listener) {
		mMoveOperationListener = listener;
		mMessage = message;
		this.context = context;
	}

	public void show() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialong_move, null);
		TextView mMessageView = (TextView) view.findViewById(R.id.text_message);
		mMessageView.setText(mMessage);
		// The ImageView acts as the checkbox through its selected state, which starts cleared on
		// every show.
		final ImageView mCheckBox = (ImageView) view.findViewById(R.id.checkbox);
		mCheckBox.setSelected(false);
		final Dialog dialog=new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
				.setView(view).setCancelable(true).create();

		// Tapping anywhere in the parent row flips the selected state.
		view.findViewById(R.id.checkbox_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckBox.setSelected(!mCheckBox.isSelected());
			}
		});
		view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.dialog_success).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs, and with a null listener it only
				// closes.
				dialog.dismiss();
				if(mMoveOperationListener!=null) {
					mMoveOperationListener.doMoveOperation(mCheckBox.isSelected());
				}
			}
		});

		dialog.show();
	}
	public interface MoveOperationListener {
		void doMoveOperation(boolean isCopy);
	}

}
