/*
 * Click listener that closes the one dialog it was built with whenever the clicked view fires.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
	final AddressAlbumActivity activity;
	final Dialog dialog;

	DismissDialogListener(AddressAlbumActivity paramAddressAlbumActivity, Dialog paramDialog)
	{
		this.activity = paramAddressAlbumActivity;
		this.dialog = paramDialog;
	}

	public final void onClick(View paramView)
	{
		this.dialog.dismiss();
	}
}
