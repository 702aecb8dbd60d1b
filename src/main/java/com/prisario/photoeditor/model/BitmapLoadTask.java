/*
 * Decodes an image URI off the main thread with ImageUtils.loadBitmap. Back on the main thread, it
 * shows a failure toast when decoding gave null and then hands the result to the callback either
 * way.
 */
package com.prisario.photoeditor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import image.photoedit.photogallery.R;
import com.lb.library.ToastUtil;

public final class BitmapLoadTask extends AsyncTask {
    private final Context context;
    private final BitmapCallback callback;

    public BitmapLoadTask(Context context, BitmapCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The raw varargs array is cast directly, so callers must pass a Uri array; a lone Uri
        // arrives wrapped in an Object array and fails this cast.
        Uri uri = ((Uri[]) objArr)[0];
        return ImageUtils.loadBitmap(context, uri);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap == null) {
            ToastUtil.showToast(context, R.string.IMAGE_LOAD_FAILED);
        }
        callback.onBitmapLoaded(bitmap);
    }
}
