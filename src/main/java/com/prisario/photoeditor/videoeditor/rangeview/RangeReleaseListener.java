/*
 * Called on ACTION_UP or ACTION_CANCEL after a start or end handle drag, never for the playhead.
 */
package com.prisario.photoeditor.videoeditor.rangeview;

/**
 * Told when the user lets go of a range handle of a RangeBar.
 */
public interface RangeReleaseListener {
    void onRangeRelease();
}
