/*
 * Lets ItemTouchHelper drag items in all four directions and routes each step of the drag to an
 * ItemMoveListener. The adapter hears of a move only when the listener accepts it.
 */
package com.prisario.photoeditor.myview.recycler.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag of a list's items in any direction (no swipe); each move is handed to the
 * listener and shown as an item move.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;

    public ItemTouchHelperCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // The swipe flags are 0, so ItemTouchHelper starts no swipe.
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // The listener reorders the data itself; the adapter is notified only when the listener
        // accepts, so a refused move leaves the item where it was.
        boolean moved = listener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        if (moved) {
            recyclerView.getAdapter().notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        }
        return moved;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
