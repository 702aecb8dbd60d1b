/*
 * Called from RangeBar.moveTo only when a value changed; actual is the playhead, truncated to a
 * whole percent.
 */
package com.prisario.photoeditor.videoeditor.rangeview;

/**
 * Told when a handle or the playhead of a RangeBar moves. All values are percents of the
 * duration, from 0 to 100.
 */
public interface RangeValueListener {
    void onRangeChanged(int start, int end, int actual);
}
