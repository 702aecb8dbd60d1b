/*
 * Callback for the crop rect as the user changes it.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.graphics.RectF;

/**
 * Told the new crop rect, in 0 to 1 photo units, each time the user changes it.
 */
public interface CropRectListener {
    void onCropChanged(RectF cropRect);
}
