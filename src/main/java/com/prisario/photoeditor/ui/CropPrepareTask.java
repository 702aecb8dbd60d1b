/*
 * Queued work that crops the loaded photo into the empty target photo using the crop view's
 * rectangle, then converts the target to a bitmap and delivers it.
 */
package com.prisario.photoeditor.ui;

import android.graphics.Bitmap;

import com.prisario.photoeditor.model.ImageSaveTask;
import com.prisario.photoeditor.photoeditor.history.CropEffect;

final class CropPrepareTask implements Runnable {
    final PhotoCropActivity activity;

    CropPrepareTask(PhotoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CropEffect cropFilter = new CropEffect();
        cropFilter.setCropBounds(activity.cropView.getCropRect());
        cropFilter.process(activity.cropResult, activity.croppedImage);
        Bitmap cropped = activity.croppedImage.toBitmap();
        // Crop-action intents get the bitmap written to their output extra by SaveBitmapTask on
        // the UI thread; other launches pass it to ImageSaveTask with sourcePath, and
        // UriResultCallback gets the saved uri.
        if (activity.cropActionName.equals(activity.intent.getAction())) {
            activity.cropView.post(new SaveBitmapTask(this, cropped));
        } else {
            new ImageSaveTask(activity, activity.sourcePath, new UriResultCallback(this)).execute(new Bitmap[]{cropped});
        }
    }
}
