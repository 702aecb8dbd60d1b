/*
 * Plain holder for one grid dot; its centre and id are fixed when it is built, and state is the
 * only field that can change.
 */
package com.prisario.gallery.view.lock;

/**
 * One dot of the pattern grid (written for its callers: the class was not in the tree): its centre,
 * its id (0 up, row by row) and its state (0 unselected, 1 selected, 2 error).
 */
class Cell {
    final float x;
    final float y;
    final int id;
    int state;

    Cell(float x, float y, int id) {
        this.x = x;
        this.y = y;
        this.id = id;
    }
}
