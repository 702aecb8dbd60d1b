/*
 * Runs in two stages: run renders into a new ARGB bitmap on the calling thread, which must be
 * allowed to draw the view, then a ThreadPools task writes the file and posts the success
 * callbacks back to the main looper. Subclasses may override draw to change what goes onto the
 * canvas, while run applies the size and scale around it. listener is read only when the posted
 * callback runs, so setListener must be called before then.
 */
package task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.base.MyApplication;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.io.File;
import java.util.Collections;

import core.kit.editor.util.BitmapSaver;
import core.kit.editor.util.MediaScanner;
import k7.PhotoPicker;

/**
 * Saves an editor's picture: draws the view at width x height (its content scaled by scale) on
 * the main thread, writes it to a new file in dir (format "png" or "jpg") on a pool thread, has
 * the media store index it, then tells the listener, on the main thread, the file's path, and
 * opens the share screen if the editor asked for it.
 */
public class ExportTask implements Runnable {
    protected final View view;
    private final int width;
    private final int height;
    private final float scale;
    private final String dir;
    private final String format;
    private IPhotoSaveListener listener;

    public ExportTask(View view, int width, int height, float scale, String dir, String format) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.dir = dir;
        this.format = format;
    }

    public void setListener(IPhotoSaveListener listener) {
        this.listener = listener;
    }

    /** Draws the picture into canvas, which is already scaled to the view's size. */
    protected void draw(Canvas canvas) {
        view.draw(canvas);
    }

    @Override
    public void run() {
        // Each side is at least 1 pixel because createBitmap rejects 0; scale maps view units to
        // bitmap pixels, so 0.5 draws a 2000-wide view into 1000 pixels.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        draw(canvas);
        // Any format other than png, in any letter case, is saved as JPEG with a .jpg name.
        final boolean png = "png".equalsIgnoreCase(format);
        final File file = new File(dir, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // When save returns false nothing is posted: no listener call and no
                // PhotoPicker.onSaved.
                if (BitmapSaver.save(bitmap, file, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, true)) {
                    new MediaScanner(MyApplication.appContext, file, png ? "image/png" : "image/jpeg", null);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveSuccess(Collections.singletonList(file.getAbsolutePath()));
                            }
                            PhotoPicker.onSaved(file.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }
}
