/*
 * Shows the detail screen's loaded bitmap and keeps it in the activity, recycling any bitmap held
 * before.
 */
package com.prisario.photoeditor.ui;

import android.graphics.Bitmap;

import com.prisario.photoeditor.model.BitmapCallback;

final class DetailBitmapCallback implements BitmapCallback {
    final PhotoDetailActivity activity;

    DetailBitmapCallback(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    public final void onBitmapLoaded(Bitmap bitmap) {
        // The new bitmap is set on the view before the old one is recycled, so the preview never
        // draws a recycled bitmap.
        activity.preview.setImageBitmap(bitmap);
        if (activity.bitmap != null) {
            activity.bitmap.recycle();
            activity.bitmap = null;
        }
        activity.bitmap = bitmap;
    }

}
