/*
 * Runnable that passes a loaded list back to its AlbumImageActivity through the static
 * onImagesLoaded, forwarding both captured references unchanged.
 */
package com.prisario.gallery.activity;

import java.util.List;

final class AlbumImageLoadTask implements Runnable
{
	final AlbumImageActivity activity;
	final List albums;

	AlbumImageLoadTask(AlbumImageActivity paramAlbumImageActivity, List paramViewType)
	{
		this.activity = paramAlbumImageActivity;
		this.albums = paramViewType;
	}

	public final void run()
	{
		AlbumImageActivity.onImagesLoaded(this.activity, this.albums);
	}
}
