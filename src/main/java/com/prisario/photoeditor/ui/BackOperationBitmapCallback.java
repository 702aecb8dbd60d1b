/*
 * Receives the edited bitmap from the photo editor and starts an ImageSaveTask that writes it to
 * the activity's outputPath, reporting the saved Uri to SaveResultCallback.
 */
package com.prisario.photoeditor.ui;

import android.graphics.Bitmap;

import com.prisario.photoeditor.model.ImageSaveTask;
import com.prisario.photoeditor.view.texture.BitmapCallback;

import java.util.concurrent.Executors;

final class BackOperationBitmapCallback implements BitmapCallback {
    final BackOperationAfterRunnable parent;

    BackOperationBitmapCallback(BackOperationAfterRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(Bitmap bitmap) {
        SaveResultCallback callback = new SaveResultCallback(this);
        ImageSaveTask task = new ImageSaveTask(parent.parent.activity, parent.parent.activity.outputPath, callback);
        // Each save gets a new cached thread pool instead of AsyncTask's default executor, so it
        // does not wait behind other tasks queued there.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Bitmap[]{bitmap});
    }
}
