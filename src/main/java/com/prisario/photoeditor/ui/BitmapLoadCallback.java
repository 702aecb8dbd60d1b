/*
 * Receives the crop screen's loaded bitmap, hides its progress dialog, then queues CropBitmapTask
 * on the photo view to turn the bitmap into a Photo.
 */
package com.prisario.photoeditor.ui;

import android.graphics.Bitmap;

import com.prisario.photoeditor.model.BitmapCallback;

final class BitmapLoadCallback implements BitmapCallback {
    final PhotoCropActivity activity;

    BitmapLoadCallback(PhotoCropActivity cropActivity) {
        this.activity = cropActivity;
    }

    public final void onBitmapLoaded(final Bitmap bitmap) {
        activity.hideProgress();
        activity.photoView.queue(new CropBitmapTask(this, bitmap));
    }
}
