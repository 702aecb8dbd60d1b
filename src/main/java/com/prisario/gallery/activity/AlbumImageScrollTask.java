/*
 * Runnable that places the image list after loading. It scrolls to the last item (item count minus
 * one) when GalleryConfig.showHidden is set, or to the first item otherwise. It then marks the
 * first load finished and only after that attaches the empty view.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.GalleryConfig;

final class AlbumImageScrollTask implements Runnable
{
	final AlbumImageActivity activity;

	AlbumImageScrollTask(AlbumImageActivity paramAlbumImageActivity)
	{
		this.activity = paramAlbumImageActivity;
	}

	public final void run()
	{
		this.activity.recyclerView.scrollToPosition(GalleryConfig.showHidden ? this.activity.adapter.getItemCount() - 1 : 0);
		AlbumImageActivity.finishFirstLoad(this.activity);
		this.activity.recyclerView.setEmptyView(this.activity.emptyView);
	}
}
