package com.prisario.gallery.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.eu;

/**
 * Drag-only callback: swiping is always off, long-press drag is on until disabled.
 */
public final class DragSwipeCallback extends android.support.v7.widget.a.g {
    private boolean longPressDragEnabled = true;
    private int movementFlags;
    private DragController dragController = null;

    @Override
    public final boolean c() {
        return false;// 不支持滑动
    }

    @Override
    public final boolean b() {
        return this.longPressDragEnabled;
    }

    public final void disableLongPressDrag() {
        this.longPressDragEnabled = false;
    }

    /**
     * Returns 0 (no movement) when a drag controller is set and refuses the drag.
     */
    @Override
    public final int a(RecyclerView recyclerView, eu viewHolder) {
        if (this.dragController != null) {
            DragController dragController = this.dragController;
            viewHolder.d();

            if (!dragController.canDrag()) {
                return 0;
            }
        }

        // Grids move in four directions (15), other layouts only up and down (3), unless flags
        // were set explicitly.
        int movementFlags2 = this.movementFlags != 0 ? this.movementFlags
                :
                (recyclerView.d() instanceof GridLayoutManager || recyclerView.d()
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
    public final boolean a(RecyclerView recyclerView, eu viewHolder, eu target) {
        if (recyclerView.c() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.c()).onItemMoved(viewHolder.d(), target.d());
        }
        return true;
    }

    @Override
    public final void g() {

    }

    @Override
    public final void a(eu viewHolder, int direction) {
        super.a(viewHolder, direction);
    }

    @Override
    public final void d(RecyclerView recyclerView, eu viewHolder) {
        super.d(recyclerView, viewHolder);
    }

    @Override
    public final void a(RecyclerView recyclerView, eu viewHolder,
                        int fromPos,
                        eu target, int toPos, int x, int y) {
        super.a(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        recyclerView.c().a(viewHolder.d(), target.d());
    }
}
