package com.prisario.gallery.view.recyclerview;

import android.support.v7.widget.ds;

/**
 * Each notification it receives re-checks whether the list is empty, whatever the positions
 * involved.
 */
final class EmptyViewObserver extends ds {
	final GalleryRecyclerView recyclerView;

	EmptyViewObserver(GalleryRecyclerView recyclerView) {
		super();
		this.recyclerView = recyclerView;
	}

	@Override
	public final void a() {
		recyclerView.updateEmptyState();
	}

	@Override
	public final void a(int positionStart) {
		recyclerView.updateEmptyState();
	}

	@Override
	public final void b(int positionStart) {
		recyclerView.updateEmptyState();
	}
}
