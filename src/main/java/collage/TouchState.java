/*
 * Gesture states used by the collage view's touch handling, including the two ways of swapping
 * photos.
 */
package collage;

/**
 * What a finger on the collage is doing: nothing, down on a cell, moving or zooming its photo,
 * dragging a cell's edge (ADJUST), a double tap, swapping by a long press and drag (SWAP1) or by
 * tapping the other cell (SWAP2).
 */
public enum TouchState {
    NONE, DOWN, MOVE, ZOOM, ADJUST, DOUBLE_TAP, SWAP1, SWAP2
}
