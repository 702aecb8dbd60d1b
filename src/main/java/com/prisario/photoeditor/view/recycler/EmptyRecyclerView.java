/*
 * Shows a separate empty view in place of the list whenever the adapter reports no items. An
 * observer on the current adapter re-checks the count after whole changes, insertions and
 * removals. It then swaps visibility between the list and the empty view and calls an overridable
 * hook. setAdapter moves that observer from the old adapter to the new one, and setEmptyView
 * applies the state immediately.
 */
package com.prisario.photoeditor.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only whole changes, insertions and removals are observed. Moves and in-place item changes
     * cannot alter the item count, so they need no re-check.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyState(EmptyRecyclerView.this);
            onEmptyStateChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshEmptyState(EmptyRecyclerView.this);
            onEmptyStateChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshEmptyState(EmptyRecyclerView.this);
            onEmptyStateChanged();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static void refreshEmptyState(EmptyRecyclerView emptyRecyclerView) {
        emptyRecyclerView.updateEmptyView();
    }

    private void updateEmptyView() {
        // Does nothing until both an empty view and an adapter exist. When it runs, the two
        // visibilities are always set as opposites.
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called after each observed data notification, even when emptiness did not actually flip.
     * Subclasses override it to react.
     */
    protected void onEmptyStateChanged() {
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        final RecyclerView.Adapter oldAdapter = getAdapter();
        // The old adapter must be unhooked first, or its later notifications would keep toggling
        // this view's visibility.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        updateEmptyView();
    }
}
