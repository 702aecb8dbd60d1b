/*
 * Save-button handler on the crop screen that shows progress and queues CropPrepareTask on the
 * photo view once a photo is loaded; cropStarted makes later taps do nothing.
 */
package com.prisario.photoeditor.ui;

import android.view.View;

final class CropClickListener implements View.OnClickListener {
    final PhotoCropActivity activity;

    CropClickListener(PhotoCropActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (activity.cropResult != null && !activity.cropStarted) {
            activity.cropStarted = true;
            activity.showProgress();
            activity.photoView.queue(new CropPrepareTask(activity));
        }
    }

}
