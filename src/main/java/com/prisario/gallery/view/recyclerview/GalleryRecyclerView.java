package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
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

	/**
	 * The scroll bar that a long list drags; off for the short lists.
	 */
	public final void setEnableFastScroll(boolean enabled) {
		setVerticalScrollBarEnabled(enabled);
	}

	/**
	 * Turns the item animations (moves, fades) on or off.
	 */
	public final void setAnimationEnabled(boolean enabled) {
		if (!enabled) {
			setItemAnimator(null);
		} else if (getItemAnimator() == null) {
			setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		}
	}

	/**
	 * A view laid over the top of the list (the title of its first part) that scrolls away with
	 * it: the first row of items starts below the view while it shows.
	 */
	public final void addHeaderView(final View header) {
		addItemDecoration(new ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
				int position = parent.getChildAdapterPosition(view);
				LayoutManager layoutManager = getLayoutManager();
				boolean firstRow = position == 0 || layoutManager instanceof GridLayoutManager && position > 0
						&& ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanGroupIndex(position,
						((GridLayoutManager) layoutManager).getSpanCount()) == 0;
				outRect.top = firstRow && header.getVisibility() != View.GONE ? header.getMeasuredHeight() : 0;
			}
		});
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				header.setTranslationY(-computeVerticalScrollOffset());
			}
		});
	}
}
