/*
 * Task that runs exitSelectionMode on the activity's album adapter when executed, holding only the
 * activity reference it was built with.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.Task;

final class AddressAlbumUpdateCallback implements Task
{
	final AddressAlbumActivity activity;

	AddressAlbumUpdateCallback(AddressAlbumActivity paramAddressAlbumActivity)
	{
		this.activity = paramAddressAlbumActivity;
	}

	public final void execute()
	{
		this.activity.albumAdapter.exitSelectionMode();
	}
}
