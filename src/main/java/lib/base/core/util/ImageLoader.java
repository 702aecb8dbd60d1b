package lib.base.core.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.photoeditor.entity.CollagePhoto.Transformation;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelView;

import java.util.concurrent.ExecutionException;

/**
 * Decodes a collage cell's picture at a size that suits the number of cells (the more cells, the
 * smaller), then turns, mirrors, filters and adjusts it as its Transformation says.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static Bitmap loadBitmap(Activity activity, int count, String path, Transformation transformation)
            throws ExecutionException, InterruptedException {
        int maxSide = Math.max(480, (int) (2048 / Math.sqrt(Math.max(1, count))));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new ExecutionException(new IllegalArgumentException("cannot decode " + path));
        }
        if (transformation == null) {
            return bitmap;
        }
        if (transformation.rotation != 0 || transformation.flipH || transformation.flipV) {
            Matrix matrix = new Matrix();
            matrix.postRotate(transformation.rotation);
            matrix.postScale(transformation.flipH ? -1 : 1, transformation.flipV ? -1 : 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (transformation.filter != null) {
            bitmap = transformation.filter.apply(activity, bitmap, transformation.level);
        }
        if (transformation.adjust != null) {
            bitmap = transformation.adjust.apply(activity, bitmap, 100);
        }
        return bitmap;
    }

    /**
     * Loads off the UI thread into a cell; keepPosition keeps the picture's move and zoom in the
     * cell (a turn or flip of the same picture), fadeIn shows a new picture appearing.
     */
    public static void loadInto(final Activity activity, final int count, final String path, final Transformation transformation,
                                final JigsawModelView view, final boolean keepPosition, final boolean fadeIn) {
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = loadBitmap(activity, count, path, transformation);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap, keepPosition);
                            if (fadeIn) {
                                view.setAlpha(0f);
                                view.animate().alpha(1f).setDuration(200).start();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
