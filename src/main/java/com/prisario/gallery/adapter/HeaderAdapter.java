/*
 * Places an optional header view at position 0, in front of a subclass's data rows. Subclasses
 * report the data count and create and bind item holders using data positions that leave the
 * header out. This class shifts positions by one while a header is set, skips binding for the
 * header, and makes the header span the full width in grid and staggered-grid layouts.
 * setHeaderView adds, replaces or removes the header and sends the matching change notice.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderAdapter extends RecyclerView.Adapter {
    /**
     * Null means there is no header and every row is a data row.
     */
    private View headerView;

    /**
     * 获取数据项count，不包括header view
     *
     * @return 数据项count
     */
    protected abstract int getDataCount();

    /**
     * 获取数据项count，包括header view
     *
     * @return 总count
     */
    @Override
    public final int getItemCount() {
        if (headerView == null) {
            return getDataCount();
        }
        return getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 0 is reserved for the header and 1 for every data row, so createItemHolder receives
        // 1 unless a subclass overrides this method.
        if (headerView == null) {
            return 1;
        }
        if (i == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is wrapped each time a header holder is needed.
        if (viewType == 0 && headerView != null) {
            return new HeaderHolder(headerView);
        } else {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * 创建普通item对应ViewHolder
     *
     * @param parent
     * @param viewType
     * @return HeaderHolder
     */
    public abstract HeaderHolder createItemHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        int viewType = getItemViewType(position);
        // The header has no data to bind; it shows whatever view was passed to setHeaderView.
        if (viewType != 0) {
            bindItemHolder(headerHolder, getDataPosition(headerHolder), null);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        int viewType = getItemViewType(position);
        if (viewType != 0) {
            bindItemHolder(headerHolder, getDataPosition(headerHolder), payloads);
        }
    }

    /**
     * 绑定普通item数据
     *
     * @param holder   HeaderHolder
     * @param position 原始数据对应数据源中的位置
     * @param payloads 局部刷新的payloads
     */
    public abstract void bindItemHolder(HeaderHolder holder, int position, List payloads);

    /**
     * 获取数据源对应对应的position
     *
     * @param holder HeaderHolder
     * @return 数据源对应对应的位置
     */
    private int getDataPosition(HeaderHolder holder) {
        // Example: with a header, the row at layout position 3 is data item 2; without one it is
        // data item 3.
        return headerView == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        super.onViewAttachedToWindow(headerHolder);
        ViewGroup.LayoutParams lp = headerHolder.itemView.getLayoutParams();
        // Only staggered-grid layout params carry a full-span flag. The row at layout position 0
        // is made full-width and every other row is reset, since holders are reused across
        // positions.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
            slp.setFullSpan(headerHolder.getLayoutPosition() == 0);
        }
    }

    public final void setHeaderView(View headerView) {
        boolean hadHeader = this.headerView != null;
        this.headerView = headerView;
        // Adding or removing the header adds or removes position 0; replacing it refreshes it.
        if (hadHeader == (headerView != null)) {
            notifyItemChanged(0);
        } else if (headerView != null) {
            notifyItemInserted(0);
        } else {
            notifyItemRemoved(0);
        }
    }


    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Grid layouts get a span lookup that gives the header a full row, but only if the
            // layout manager is set before the adapter is attached.
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, gridLayoutManager));
        }
    }


}
