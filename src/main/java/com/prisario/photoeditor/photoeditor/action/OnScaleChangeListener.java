/*
 * Callback for ScaleSeekBar's value in 0 to 1, with whether a finger moved it.
 */
package com.prisario.photoeditor.photoeditor.action;

/**
 * Told when a ScaleSeekBar's value (0..1) changes, and whether the user's finger moved it.
 */
public interface OnScaleChangeListener {
    void onScaleChanged(float value, boolean fromUser);
}
