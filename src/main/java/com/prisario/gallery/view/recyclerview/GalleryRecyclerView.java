package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class GalleryRecyclerView extends RecyclerView {

	private final AdapterDataObserver emptyObserver = new EmptyViewObserver(this);
	private View emptyView;

	public GalleryRecyclerView(Context context) {
		super(context);
	}

	public GalleryRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void setAdapter(Adapter adapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter's
		// changes drive the empty view.
		Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(emptyObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(emptyObserver);
		}
		updateEmptyState();
	}
	
	/**
	 * Shows the empty view and hides the list when the adapter has no items; does nothing until
	 * both an empty view and an adapter are set.
	 */
	final void updateEmptyState() {
		if (emptyView != null && getAdapter() != null) {
			boolean showEmptyView = getAdapter().getItemCount() == 0;
			emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE );
			setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
		}
	}

    /**
     * Applies the state at once, so the order of setting the adapter and the empty view does not
     * matter.
     */
    public final void setEmptyView(View emptyview){
        this.emptyView=emptyview;
        updateEmptyState();
    }
}
