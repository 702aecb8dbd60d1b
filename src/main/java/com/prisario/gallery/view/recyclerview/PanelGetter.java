/*
 * Single-method contract mapping an item position to the label text shown for it.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * An adapter that names the section of a position, for the fast-scroll label (written for its
 * callers: the class was not in the tree).
 */
public interface PanelGetter {
    String getSectionName(int position);
}
