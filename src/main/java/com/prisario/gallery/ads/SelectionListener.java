/*
 * Callbacks from GroupSelector: the new selected count after a selection change, and the new mode
 * when the mode is set.
 */
package com.prisario.gallery.ads;

public interface SelectionListener {
    void onSelectedCountChanged(int count);

    void onSelectionModeChanged(boolean isSelectionMode);
}
