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

    private synchronized File createSavePath() {
        String saveDir = mSaveDir == null ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures/" : mSaveDir;
        // The timestamp name has no extension, so the file is written first and renamed to ".png"
        // afterwards; two saves in the same second share a name.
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
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ImageUtils.closeStream(fileOutputStream);
            }
            // The rename runs even when compress threw, so a partial or empty file can still end
            // up with the ".png" name.
            File newFile = new File(file.getAbsolutePath() + ".png");
            if (file.renameTo(newFile)) {
                path = newFile.getAbsolutePath();
            }

            // Blocks this background thread until the media scanner reports back, so onPostExecute
            // runs only after the image is indexed.
            final CountDownLatch latch = new CountDownLatch(1);
            // If the rename failed, path is still null here and the scanner is given a null entry.
            MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    latch.countDown();
                }
            });
            try {
                // Waits with no timeout; if the scan callback never fires, the task never
                // finishes.
                latch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when there was no bitmap or the rename failed.
        return path;
    }

    @Override
    protected void onPostExecute(String s) {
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

    public interface OnBitmapSaveListener {
        void onBitmapSaved(String path);

        void onBitmapStarted();
    }
}
