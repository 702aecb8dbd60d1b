/*
 * Writes a Bitmap to external storage as a PNG on a background thread, then asks the media scanner
 * to index it and waits for that scan before returning. doInBackground runs saveBitmap, which
 * creates an empty timestamped file, compresses into it, renames it with a .png suffix and blocks
 * on a latch that ScanListener releases. The optional SaveCallback hears onStart before the work
 * and onFinish afterwards, with the saved path or null. The bitmap is recycled after any save
 * attempt, so callers must not draw it again.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.prisario.photoeditor.model.ImageUtils;
import com.lb.library.FileUtil;
import com.lb.library.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

public final class SaveBitmapTask extends AsyncTask {

    private SaveCallback callback;
    private Context context;
    private final String directory;
    private Bitmap bitmap;

    public SaveBitmapTask(Context context, Bitmap bitmap, String directory) {
        this.context = context;
        this.bitmap = bitmap;
        this.directory = directory;
    }

    /**
     * The directory is joined to the name with no separator, so a given directory needs a trailing
     * slash. A null directory falls back to DCIM/Pictures on external storage. The name has no
     * extension until saveBitmap renames it.
     */
    private synchronized File createImageFile() {
        String file = directory;
        if (directory == null) {
            file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures/";
        }
        String timeStamp = TimeUtil.formatTime(System.currentTimeMillis(), "'IMG'_yyyyMMdd_HHmmss");
        String imagePath = file + timeStamp;
        FileUtil.createFile(imagePath, true);
        return new File(imagePath);
    }

    private String saveBitmap() {
        String str = null;
        File file = createImageFile();
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            FileOutputStream stream = null;
            boolean written = false;
            try {
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality of 100 is ignored.
                written = this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ImageUtils.closeStream(stream);
            }
            File pngFile = new File(file.getAbsolutePath() + ".png");
            // A failed write or rename leaves str null, and the callback receives that null as the
            // result.
            if (written && file.renameTo(pngFile)) {
                str = pngFile.getAbsolutePath();
            }
            // wait until the media scanner has indexed the saved image
            CountDownLatch countDownLatch = new CountDownLatch(str != null ? 1 : 0);
            if (str != null) {
                MediaScannerConnection.scanFile(context, new String[]{str}, new String[]{"image/*"}, new ScanListener(this, countDownLatch));
            }
            try {
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.bitmap.recycle();
            return str;
        }
        return str;
    }

    public final void setCallback(SaveCallback saveCallback) {
        callback = saveCallback;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return saveBitmap();
    }

    @Override
    protected final void onPostExecute(Object path) {
        if (callback != null) {
            callback.onFinish((String) path);
        }
    }

    @Override
    protected final void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }
}
