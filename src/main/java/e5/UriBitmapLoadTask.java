/*
 * Decodes in two passes: bounds only, then pixels with a power-of-two sample size that caps the
 * longer side near twice the screen's longer side. The result is then rotated by orientation if
 * needed. Any exception yields null, and the callback gets the result on the main thread.
 */
package e5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;

/**
 * Decodes the picture at a uri for the crop view, at most twice the screen's size and turned by
 * its orientation (written for module/crop/MaxImageView: the class was not in the tree); null
 * when it can't be read.
 */
public class UriBitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final Context context;
    private final Uri uri;
    private final int orientation;
    private final Callback callback;

    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    public UriBitmapLoadTask(Context context, Uri uri, int orientation, Callback callback) {
        // The application context keeps the background task from holding an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only outWidth/outHeight and allocates no pixels. Each pass
            // opens its own stream, because a stream cannot be rewound.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // On a 1080×2340 screen, max is 2 × 2340 = 4680.
            int max = 2 * Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            options.inSampleSize = 1;
            // Doubling keeps the sample size a power of two. For an 8000×6000 picture with max
            // 4680: 8000/1 > 4680, so 2; 8000/2 = 4000 ≤ 4680, so it stops, giving about
            // 4000×3000. If the bounds pass failed, outWidth is -1, the loop never runs, and the
            // second decode returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // Orientations that are multiples of 360 (0, 360, -360) skip the rotation. -90 % 360
            // is -90, so negative turns still rotate.
            if (bitmap == null || orientation % 360 == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // filter true smooths the pixels for angles that are not right angles.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread; the callback must handle a null bitmap.
        callback.onLoaded(bitmap);
    }
}
