/*
 * Writes a bitmap to storage as a PNG off the UI thread, then waits for the media scanner before
 * reporting where it went. onPreExecute tells the listener that saving began. doInBackground
 * builds an extensionless path, compresses the bitmap into it, renames it to add ".png", and
 * blocks on a latch until the scan callback fires. onPostExecute hands the resulting path, or null
 * on any failure, back to the listener. The listener has to be set before execute() for either
 * callback to reach it.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.prisario.photoeditor.model.ImageUtils;
import com.lb.library.i;
import com.lb.library.u;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * 生成图片保存线程
 */
public class PuzzleSaveTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private Bitmap mBitmap;
    private final String mSaveDir;
    private OnBitmapSaveListener mOnBitmapSaveListener;

    public PuzzleSaveTask(Context context, Bitmap bitmap, String saveDir) {
        this.mContext = context;
        this.mBitmap = bitmap;
        this.mSaveDir = saveDir;
    }

    /**
     * The returned file has no extension yet; doInBackground adds ".png" after writing. A non-null
     * mSaveDir is joined without a separator, so it must end with one. When mSaveDir is null,
     * DCIM/Pictures under external storage is used.
     */
    private synchronized File createSavePath() {
        String saveDir = mSaveDir == null ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures/" : mSaveDir;
        String path = saveDir + u.a(System.currentTimeMillis(), "'IMG'_yyyyMMdd_HHmmss");
        i.a(path, true);
        return new File(path);
    }

    @Override
    protected String doInBackground(Void... voids) {
        File file = createSavePath();
        String path = null;
        if (mBitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect here.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning inside the try skips the rename, but the finally block still closes
                // the stream first.
                return null;
            } finally {
                ImageUtils.closeStream(fileOutputStream);
            }
            // The rename runs only when the write completed without an exception.
            File newFile = new File(file.getAbsolutePath() + ".png");
            // renameTo reports failure by returning false, which leaves path null and makes the
            // task return null.
            if (file.renameTo(newFile)) {
                path = newFile.getAbsolutePath();
            }
            if (path == null) {
                return null;
            }

            // A count of one lets await return after the single onScanCompleted call, so
            // onPostExecute never runs before the scan has finished.
            final CountDownLatch latch = new CountDownLatch(1);
            // The rename succeeded here, so the scanner is given the saved file's path.
            MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    latch.countDown();
                }
            });
            try {
                // There is no timeout, so this thread waits until the scanner calls back. An
                // interruption is only logged, and the path is still returned.
                latch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when there was no bitmap.
        return path;
    }

    @Override
    protected void onPostExecute(String s) {
        // A null argument means the bitmap was missing or the write, rename or scan setup failed.
        if (mOnBitmapSaveListener != null) {
            mOnBitmapSaveListener.onBitmapSaved(s);
        }
    }

    @Override
    protected void onPreExecute() {
        if (mOnBitmapSaveListener != null) {
            mOnBitmapSaveListener.onBitmapStarted();
        }
    }

    public void setOnBitmapSaveListener(OnBitmapSaveListener onBitmapSaveListener) {
        this.mOnBitmapSaveListener = onBitmapSaveListener;
    }

    /**
     * onBitmapStarted runs on the UI thread before the work, and onBitmapSaved runs after it with
     * the path or null.
     */
    public interface OnBitmapSaveListener {
        void onBitmapSaved(String path);

        void onBitmapStarted();
    }
}
