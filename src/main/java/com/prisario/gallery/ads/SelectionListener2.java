package com.prisario.gallery.ads;

/**
 * Receives mode changes, count changes and explicit selection updates from SelectionManager.
 */
public interface SelectionListener2
{
    void onSelectModeChanged(boolean flag);

    void onSelectedCountChanged(int i);

    void onSelectionUpdated();
}
