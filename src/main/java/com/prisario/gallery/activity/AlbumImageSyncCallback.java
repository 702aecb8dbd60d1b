/*
 * Task that cancels the selection on the AlbumImageActivity's adapter when executed; it keeps only
 * the activity reference.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.Task;

final class AlbumImageSyncCallback implements Task
{
	final AlbumImageActivity activity;

	AlbumImageSyncCallback(AlbumImageActivity paramAlbumImageActivity)
	{
		this.activity = paramAlbumImageActivity;
	}

	public final void execute()
	{
		this.activity.adapter.cancelSelection();
	}
}
