/*
 * Forwards the adapter's change, insert and remove notifications to
 * GalleryRecyclerView.updateEmptyState, so the empty view's visibility follows the item count.
 * GalleryRecyclerView registers it on each adapter it is given. Moves and item range changes keep
 * the count the same, so they are not overridden.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;

final class EmptyViewObserver extends AdapterDataObserver {
	final GalleryRecyclerView recyclerView;

	EmptyViewObserver(GalleryRecyclerView recyclerView) {
		super();
		this.recyclerView = recyclerView;
	}

	@Override
	public final void onChanged() {
		recyclerView.updateEmptyState();
	}

	@Override
	public final void onItemRangeInserted(int positionStart, int itemCount) {
		recyclerView.updateEmptyState();
	}

	@Override
	public final void onItemRangeRemoved(int positionStart, int itemCount) {
		recyclerView.updateEmptyState();
	}
}
