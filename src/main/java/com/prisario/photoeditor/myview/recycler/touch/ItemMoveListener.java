/*
 * The return value decides whether ItemTouchHelperCallback tells the adapter about the move.
 */
package com.prisario.photoeditor.myview.recycler.touch;

/**
 * Told when a dragged item moves from one position to another; true when the move was taken.
 */
public interface ItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
}
