/*
 * Callback for a point picked on the picture; DoodleView sends the point where a finger lifts.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.graphics.PointF;

/**
 * Told of the point that a finger picks on the picture, in 0 to 1 units of the picture.
 */
public interface OnPointChangeListener {
    void onPointChanged(PointF point);
}
