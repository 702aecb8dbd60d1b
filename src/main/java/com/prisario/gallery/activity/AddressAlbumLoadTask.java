/*
 * Runnable that passes a loaded album list back to its AddressAlbumActivity through the static
 * onGroupsLoaded, forwarding both captured references unchanged.
 */
package com.prisario.gallery.activity;

import java.util.List;

final class AddressAlbumLoadTask implements Runnable
{
	final AddressAlbumActivity activity;
	final List albums;

	AddressAlbumLoadTask(AddressAlbumActivity paramAddressAlbumActivity, List paramViewType)
	{
		this.activity = paramAddressAlbumActivity;
		this.albums = paramViewType;
	}

	public final void run()
	{
		AddressAlbumActivity.onGroupsLoaded(this.activity, this.albums);
	}
}
