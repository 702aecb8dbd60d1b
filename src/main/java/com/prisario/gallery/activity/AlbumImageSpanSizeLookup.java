/*
 * Span lookup for the image grid, driven by the adapter's header check: other positions take one
 * cell each, so with a span count of 4 a row holds four images.
 */
package com.prisario.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

final class AlbumImageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
	final AlbumImageActivity activity;

	AlbumImageSpanSizeLookup(AlbumImageActivity paramAlbumImageActivity)
	{
		this.activity = paramAlbumImageActivity;
	}

	public final int getSpanSize(int paramInt)
	{
		// Header items take the whole row
		if (this.activity.adapter.isHeader(paramInt))
			return this.activity.layoutManager.getSpanCount();
		return 1;
	}
}
