/*
 * Feeds each rect the user picks in the crop tool into the crop action's cropper, then turns
 * cropping on.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.graphics.RectF;

/**
 * Passes each crop rect the user picks to the crop effect, which from then on crops.
 */
final class CropListener implements CropRectListener {
    final CropAction action;

    CropListener(CropAction action) {
        this.action = action;
    }

    @Override
    public final void onCropChanged(RectF cropRect) {
        // Bounds are set first, so cropping starts with the new rect rather than the one before.
        action.cropper.setCropBounds(cropRect);
        action.setCropEnabled(true);
    }
}
