/*
 * Builds the range bar's background strip from video frames off the main thread. extractFrames
 * samples evenly spaced frames scaled to the bar's height, buildThumbnailStrip joins them left to
 * right into one bitmap and writes it as a JPEG file on external storage, and doInBackground
 * decodes that file and hands a BitmapDrawable to the DrawableCallback unless the activity is
 * finishing. The range bar's current width and height decide how many frames are taken and how far
 * each is scaled.
 */
package com.prisario.photoeditor.videoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;

import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ThumbnailTask extends AsyncTask {
    private RangeBar rangeBar;
    private VideoSize mediaInfo;
    private VideoInfo mediaData;
    private VideoCutActivity activity;
    private DrawableCallback callback;


    public ThumbnailTask(VideoCutActivity activity, RangeBar rangeBar, VideoSize mediaInfo, VideoInfo mediaData, DrawableCallback callback) {
        this.activity = activity;
        this.rangeBar = rangeBar;
        this.mediaInfo = mediaInfo;
        this.mediaData = mediaData;
        this.callback = callback;
    }

    /**
     * Each pass allocates a bitmap as wide as the strip so far plus the next frame, keeping the
     * first frame's height and config; three 106 px frames give widths 212, then 318. Returns null
     * only when no frame was extracted.
     */
    private String buildThumbnailStrip() {
        List frames = this.extractFrames();


        if (!frames.isEmpty()) {
            Bitmap tempBitmap = (Bitmap) frames.get(0);

            for (int frameIdx = 1; frameIdx < frames.size(); ++frameIdx) {
                Bitmap nextBitmap = (Bitmap) frames.get(frameIdx);
                Bitmap mergedBitmap = Bitmap.createBitmap(tempBitmap.getWidth() + nextBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getConfig());
                Canvas canvas = new Canvas(mergedBitmap);
                canvas.drawBitmap(tempBitmap, new Matrix(), null);
                canvas.drawBitmap(nextBitmap, (float) tempBitmap.getWidth(), 0.0F, null);
                tempBitmap = mergedBitmap;
            }
            //存到外层
            String path = Environment.getExternalStorageDirectory() + "/changle.jpg";
            // The path is returned whether or not the write succeeds; doInBackground passes a
            // result on only if that file decodes.
            try {
                FileOutputStream stream = new FileOutputStream(path);
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.close();
                return path;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }
        return null;
    }

    /**
     * Returns an empty list when the data source cannot be set or either video dimension is zero,
     * so buildThumbnailStrip then returns null.
     */
    private List extractFrames() {
        ArrayList bitmapList = new ArrayList();
        String videoPath = this.mediaData.getPath();
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

        try {
            metadataRetriever.setDataSource(videoPath);
        } catch (Exception e) {
            return bitmapList;
        }
        // The metadata value is parsed as whole milliseconds; a missing or non-numeric value makes
        // Integer.valueOf throw out of this method.
        int durationMs = Integer.valueOf(metadataRetriever.extractMetadata(9));
        int rangeBarHeight = this.rangeBar.getHeight();
        int rangeBarWidth = this.rangeBar.getWidth();
        int videoHeight = this.mediaInfo.getHeight();
        int videoWidth = this.mediaInfo.getWidth();
        if (videoHeight != 0) {
            if (videoWidth == 0) {
                return bitmapList;
            }

            // Worked example: a 60 px tall bar 900 px wide and a 1920x1080 video give a ratio of
            // 0.0556, thumbnails 106 px wide, cutNum 900 / 106 = 8, and for 40000 ms a frameTime
            // of 5000. The Math.max guards keep both divisors at least 1, which also stops the
            // loop from stalling at a zero step when the duration is shorter than cutNum.
            float scaleRatio = (float) rangeBarHeight / videoHeight;
            int cutNum = Math.max(1, rangeBarWidth / Math.max(1, (int) (videoWidth * scaleRatio)));
            int frameTime = Math.max(1, durationMs / cutNum);

            // The bound includes durationMs, so up to cutNum + 1 frames are requested: 9 in the
            // example above.
            for (int timeMs = 0; timeMs <= durationMs; timeMs += frameTime) {
                // getFrameAtTime takes microseconds, hence the factor of 1000; frames that come
                // back null are skipped, so the list can be shorter than the number of steps.
                Bitmap originalBitmap = metadataRetriever.getFrameAtTime((long) (timeMs * 1000), 2);
                if (originalBitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleRatio, scaleRatio);
                    // Scales each frame by the same ratio, so a 1920x1080 frame becomes about
                    // 106x60 and matches the bar's height.
                    Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    bitmapList.add(scaledBitmap);
                }
            }
        }
        return bitmapList;
    }


    /**
     * Everything here, including onDrawableLoaded, runs on the AsyncTask worker thread; the
     * execute parameter is not read, and only a bitmap that decodes successfully is delivered.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        // 生成图片
        String thumbnailPath = this.buildThumbnailStrip();

        Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            if (!this.activity.isFinishing()) {
                this.callback.onDrawableLoaded(drawable);
            }
        }
        return null;
    }
}
