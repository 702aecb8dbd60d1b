/*
 * Receives a drag step as adapter positions from DragSwipeCallback.onMove, which passes the
 * dragged item's position and the target's position.
 */
package com.prisario.gallery.view.recyclerview;

public interface ItemMoveListener {
	void onItemMoved(int fromPosition, int toPosition);
}
