/*
 * Task that, when executed, cancels the current selection on the AlbumImageActivity's adapter and
 * does nothing else.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.Task;

final class AlbumImageRefreshCallback implements Task
{
	final AlbumImageActivity activity;

	AlbumImageRefreshCallback(AlbumImageActivity paramAlbumImageActivity)
	{
		this.activity = paramAlbumImageActivity;
	}

	public final void execute()
	{
		this.activity.adapter.cancelSelection();
	}
}
