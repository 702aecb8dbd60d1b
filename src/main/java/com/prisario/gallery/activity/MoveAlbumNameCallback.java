/*
 * Input dialog callback for naming a new album on the move screen. initEditText prefills a
 * generated unique album name and opens the keyboard. onConfirm hands the trimmed name to the
 * activity's new-album transfer dialog.
 */
package com.prisario.gallery.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.gallery.actions.GalleryFileUtils;
import com.prisario.gallery.dialog.InputDialogListener;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

final class MoveAlbumNameCallback implements InputDialogListener
{
	final MoveActivity activity;

	MoveAlbumNameCallback(MoveActivity paramMoveActivity)
	{
		this.activity = paramMoveActivity;
	}

	public final void initEditText(EditText paramEditText)
	{
		paramEditText.setText(GalleryFileUtils.newUniqueAlbumName(this.activity));
		// Selecting all on focus lets the first keystroke replace the suggested name.
		paramEditText.setSelectAllOnFocus(true);
		paramEditText.setHighlightColor(this.activity.getResources().getColor(R.color.edit_text_hight_hint));
		KeyboardUtils.showKeyboard(paramEditText, this.activity);
	}

	public final void onConfirm(AlertDialog paramAlertDialog, String paramString)
	{
		// Trimming first means input of only spaces counts as empty, so the dialog stays open and
		// a toast asks for a name.
		paramString = paramString.trim();
		if (TextUtils.isEmpty(paramString))
		{
			ToastUtil.showToast(this.activity, this.activity.getString(R.string.new_album_name));
			return;
		}
		paramAlertDialog.dismiss();
		MoveActivity.showNewAlbumTransferDialog(this.activity, paramString);
	}
}
