package com.prisario.gallery.ads;

/**
 * Receives mode changes, count changes and explicit selection updates from SelectionManager.
 */
public interface SelectionListener2
{
    default void onSelectModeChanged(boolean flag) {
    }

    void onSelectedCountChanged(int i);

    default void onSelectionUpdated() {
    }

    /**
     * The selection was cleared; wasEmpty tells whether nothing was selected before.
     */
    default void onSelectionCleared(boolean wasEmpty) {
    }
}
