/*
 * Queued on pause to release the GL context, clear the photo view and drop both photos, so the
 * next resume's load rebuilds them.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.photoeditor.core.GlContext;

final class CropResetTask implements Runnable {
    final PhotoCropActivity activity;

    CropResetTask(PhotoCropActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        GlContext.release();
        activity.photoView.setPhoto(null, false);
        activity.cropResult = null;
        activity.croppedImage = null;
    }
}
