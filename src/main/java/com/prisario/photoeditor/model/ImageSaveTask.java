/*
 * Saves a bitmap as a JPEG in the shared pictures folder on a background thread and waits there
 * for the media scanner to index it. Back on the main thread, it toasts success or failure and
 * passes the content URI to the callback, which gets null on failure. The scanner's answer reaches
 * this task through a shared SaveResult and a one-count latch that ScanCompletedListener releases.
 */
package com.prisario.photoeditor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import image.photoedit.photogallery.R;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class ImageSaveTask extends AsyncTask {
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String PICTURES_DIR = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES);
    private final Context context;
    private final String fileName;
    private final UriCallback callback;

    public ImageSaveTask(Context context, String fileName, UriCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.callback = callback;
    }

    private SaveResult save(Bitmap... bitmapArr) {
        SaveResult result = new SaveResult();
        // With no bitmap, or a null first element, nothing is written and the result stays
        // unsuccessful with a null URI.
        if (!(bitmapArr.length <= 0 || bitmapArr[0] == null)) {
            Bitmap bitmap = bitmapArr[0];
            File file = new File(PICTURES_DIR, fileName);
            // saveBitmap recycles the bitmap, so it cannot be used after this call.
            ImageUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
            // Wait until the media scanner has indexed the new file
            CountDownLatch countDownLatch = new CountDownLatch(1);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, new ScanCompletedListener(this, result, countDownLatch));
            try {
                // Blocks this background thread until onScanCompleted counts down; if interrupted,
                // the result is returned as filled so far.
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String generateFileName() {
        // Gives IMG_ plus the local date and time to the second and .jpg, so two saves within one
        // second get the same name.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + ".jpg";
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Callers must pass a Bitmap array, since the raw varargs array is cast directly.
        return save((Bitmap[]) objArr);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        SaveResult saveResult = (SaveResult) obj;
        String message = !saveResult.success ? context.getString(R.string.SAVE_FAILED) : context.getString(R.string.SAVE_SUCCESS, new Object[]{PICTURES_DIR});
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // Called on every completion, including failure, when the URI is null.
        callback.onUriReady(saveResult.uri);
    }
}
