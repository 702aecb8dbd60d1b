/*
 * Click listener that dismisses the dialog it was created with; the preview activity reference is
 * stored alongside it.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.view.View;

final class PhotoPreviewDismissListener implements View.OnClickListener
{
	final PhotoPreviewActivity activity;
	final Dialog dialog;

	PhotoPreviewDismissListener(PhotoPreviewActivity paramPhotoPreviewActivity, Dialog paramDialog)
	{
		this.activity = paramPhotoPreviewActivity;
		this.dialog = paramDialog;
	}

	public final void onClick(View paramView)
	{
		this.dialog.dismiss();
	}
}
