package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.prisario.gallery.adapter.HeaderAdapter;

/**
 * Drag-only callback: swiping is always off, long-press drag is on until disabled.
 */
public final class DragSwipeCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    private boolean longPressDragEnabled = true;
    private int movementFlags;
    private DragController dragController = null;
    private ItemMoveListener listener;

    public DragSwipeCallback() {
    }

    /**
     * Each move, in any direction, is told to the listener instead of the adapter.
     */
    public DragSwipeCallback(ItemMoveListener listener) {
        this.listener = listener;
        this.movementFlags = 15;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;// 不支持滑动
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    public final void disableLongPressDrag() {
        this.longPressDragEnabled = false;
    }

    /**
     * Returns 0 (no movement) when a drag controller is set and refuses the drag.
     * A header (canDropOver) has none either.
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        if (!canDropOver(recyclerView, viewHolder, viewHolder)) {
            return 0;
        }
        if (this.dragController != null) {
            DragController dragController = this.dragController;
            viewHolder.getAdapterPosition();

            if (!dragController.canDrag()) {
                return 0;
            }
        }

        // Grids move in four directions (15), other layouts only up and down (3), unless flags
        // were set explicitly.
        int movementFlags2 = this.movementFlags != 0 ? this.movementFlags
                :
                (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager()
                        instanceof
                        StaggeredGridLayoutManager) ? 15 : 3;
        // drag directions in the drag and idle slots, no swipe directions
        return movementFlags2 << 16 | movementFlags2;
    }

    /**
     * Always reports the move as accepted; the adapter is told only if it implements
     * ItemMoveListener.
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
        if (listener != null) {
            listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /** A HeaderAdapter's header (type 0) is neither dragged nor a drop target. */
    @Override
    public final boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
        return !(recyclerView.getAdapter() instanceof HeaderAdapter && target.getItemViewType() == 0);
    }

    /**
     * In a grid, a cell dragged right onto another cell's place takes it; the default choice waits
     * until it has passed that cell's far edge (a list's rows are passed on the way).
     */
    @Override
    public final ViewHolder chooseDropTarget(ViewHolder selected, java.util.List<ViewHolder> targets, int curX, int curY) {
        if (((RecyclerView) selected.itemView.getParent()).getLayoutManager() instanceof GridLayoutManager) {
            for (ViewHolder target : targets) {
                if (target.itemView.getLeft() == curX && target.itemView.getTop() == curY) return target;
            }
        }
        return super.chooseDropTarget(selected, targets, curX, curY);
    }

    @Override
    public final void onSwiped(ViewHolder viewHolder, int direction) {

    }

    @Override
    public final void onSelectedChanged(ViewHolder viewHolder, int direction) {
        super.onSelectedChanged(viewHolder, direction);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final void onMoved(RecyclerView recyclerView, ViewHolder viewHolder,
                        int fromPos,
                        ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }
}
