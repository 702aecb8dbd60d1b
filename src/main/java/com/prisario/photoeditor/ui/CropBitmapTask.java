/*
 * Runs on the photo view's queue with the bitmap the crop screen loaded, wraps it in a Photo, sets
 * the photo on the view, and posts the crop overlay setup to the UI thread. A null bitmap does
 * nothing.
 */
package com.prisario.photoeditor.ui;

import android.graphics.Bitmap;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.view.photo.Photo;
import com.lb.library.ToastUtil;

final class CropBitmapTask implements Runnable {
    final BitmapLoadCallback callback;
    final Bitmap bitmap;

    CropBitmapTask(BitmapLoadCallback bitmapLoadCallback, Bitmap bitmap) {
        callback = bitmapLoadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (bitmap != null) {
            try {
                callback.activity.cropResult = Photo.fromBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result here, whether fromBitmap returned null or threw, ends the screen with
            // a load-failed toast.
            if (callback.activity.cropResult == null) {
                ToastUtil.showToast(callback.activity, R.string.IMAGE_LOAD_FAILED);
                callback.activity.finish();
                return;
            }
            // The empty target photo matches the source size so CropPrepareTask can process the
            // crop into it.
            callback.activity.croppedImage = Photo.createEmpty(callback.activity.cropResult.getWidth(), callback.activity.cropResult.getHeight());
            callback.activity.photoView.setPhoto(callback.activity.cropResult, true);
            callback.activity.runOnUiThread(new CropViewUpdateTask(this));
        }
    }
}
