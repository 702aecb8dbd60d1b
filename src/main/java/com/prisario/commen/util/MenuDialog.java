/*
 * Shows a popup menu for one media entity as soon as it is constructed, offering slideshow,
 * rename, set-as and details. The constructor stores the context and entity and calls showDialog.
 * Each menu click in onClick runs its action and then dismisses the menu, so rename and details
 * open their own separate dialogs. Rename writes the new title to both the entity and ImageModel.
 * Details requires the entity to be an ImageEntity, and slideshow requires the context to be an
 * ImagePagerActivity.
 */
package com.prisario.commen.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;
import com.prisario.commen.entity.ImageEntity;
import com.prisario.commen.entity.ParentEntity;
import com.prisario.editor.ui.ImagePagerActivity;
import com.prisario.gallery.model.media.ImageModel;

import image.photoedit.photogallery.R;

public class MenuDialog implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Entity that every action reads from; a confirmed rename changes its title in place.
	 */
	private ParentEntity pe;

	public MenuDialog(Context context, ParentEntity pe) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pe = pe;
		// The menu appears during construction, so callers need nothing beyond new.
		showDialog();
	}

	private Dialog dialog;

	private void showDialog() {
		dialog = new Dialog(context, R.style.CustomDialog);
		View view = inflater.inflate(R.layout.dialog_menu, null);

		view.findViewById(R.id.main_slide).setOnClickListener(this);
		view.findViewById(R.id.main_rename).setOnClickListener(this);
		view.findViewById(R.id.main_set_up_photos).setOnClickListener(this);
		view.findViewById(R.id.main_exif).setOnClickListener(this);

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Width becomes 9/10 of the screen, multiplying before dividing: a 1080 px screen gives
		// 9720 / 10 = 972 px. The same sizing is repeated for the rename and detail dialogs.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) * 9 / 10;
		dialog.getWindow().setAttributes(params);
	}

	private void renameDialog() {
		final Dialog saveDialog = new Dialog(context, R.style.CustomDialog);
		View view = inflater.inflate(R.layout.rename_dialog, null);
		final EditText rename = (EditText) view.findViewById(R.id.rename_dialog_edit);
		TextView saveCancel = (TextView) view.findViewById(R.id.rename_dialog_cancel);
		TextView saveConfirm = (TextView) view.findViewById(R.id.rename_dialog_confirm);
		saveDialog.setContentView(view);
		saveDialog.setCancelable(true);
		saveDialog.setCanceledOnTouchOutside(true);
		saveDialog.show();
		WindowManager.LayoutParams params = saveDialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) * 9 / 10;
		saveDialog.getWindow().setAttributes(params);

		// The current title goes in the hint, not the text, so the field starts empty and the user
		// types a whole new name.
		rename.setHint(pe.getTitle());

		saveCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDialog.dismiss();
			}
		});
		saveConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text that Util.replaceBlank turns into an empty string is rejected with a toast.
				// Otherwise the raw text, not the replaced one, becomes the title in both the
				// entity and ImageModel.setImageRename. The dialog closes in either case.
				if (!Util.replaceBlank(rename.getText().toString()).equals("")) {
					pe.setTitle(rename.getText().toString());
					ImageModel.setImageRename(context, pe.getId(), rename.getText().toString());
				} else
					ToastUtil.showToast(context, context.getString(R.string.not_empty));
				saveDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cast requires the dialog to be created with an ImagePagerActivity as its context, or
		// a ClassCastException is thrown here.
		case R.id.main_slide:
			((ImagePagerActivity) context).startSlide();
			dialog.dismiss();
			break;
		case R.id.main_rename:
			renameDialog();
			dialog.dismiss();
			break;
		case R.id.main_set_up_photos:
			setPicture();
			dialog.dismiss();
			break;
		case R.id.main_exif:
			detailDialog();
			dialog.dismiss();
			break;
		case R.id.dialog_photos_cancel:
			photoDialog.dismiss();
			break;
		}
	}

	private void detailDialog() {
		// Details are only available for image entities; any other ParentEntity subtype fails this
		// cast.
		final ImageEntity im = (ImageEntity) pe;
		String size = "";
		// Size is shown in units of 1024 with a kb suffix, computed before the dialog is built.
		size = (im.getSize() / 1024) + "kb";
		final Dialog detailDialog = new Dialog(context, R.style.CustomDialog);
		View view = inflater.inflate(R.layout.detail_dialog, null);
		TextView complete = (TextView) view.findViewById(R.id.detail_confirm);
		detailDialog.setContentView(view);
		detailDialog.setCancelable(true);
		detailDialog.setCanceledOnTouchOutside(true);
		detailDialog.show();
		WindowManager.LayoutParams params = detailDialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) * 9 / 10;
		detailDialog.getWindow().setAttributes(params);

		((TextView) view.findViewById(R.id.detail_name)).setText(im.getTitle());
		((TextView) view.findViewById(R.id.detail_time)).setText(Util.formatTime(im.getDateTaken()));
		((TextView) view.findViewById(R.id.detail_locale)).setText(im.getLatitude() + "," + im.getLongitude());
		((TextView) view.findViewById(R.id.detail_size)).setText(size + "");
		((TextView) view.findViewById(R.id.detail_width)).setText(im.getWidth() + "");
		((TextView) view.findViewById(R.id.detail_height)).setText(im.getHeight() + "");
		((TextView) view.findViewById(R.id.detail_path)).setText(im.getData());

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				detailDialog.dismiss();
			}
		});
	}

	private Dialog photoDialog;

	private void setPicture() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(Uri.parse("file://" + pe.getData()), "image/*");
		intent.putExtra("mimeType", "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.set_up_photos)));
	}
}
