/*
 * Lets a caller veto dragging: when canDrag returns false, DragSwipeCallback gives the item no
 * movement at all.
 */
package com.prisario.gallery.view.recyclerview;

public interface DragController {
	boolean canDrag();
}
