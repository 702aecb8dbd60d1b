/*
 * Shows the editor's current picture as a bitmap that is scaled to fit and centred. Flips and
 * turns are previewed by scaling and rotating the view itself, and setPhoto with clearTransform
 * removes that preview once the edited picture shows. queue and queueEvent post tasks to one
 * handler on the main looper, so tasks run one at a time, in posting order, after the UI work
 * already waiting. The pause and resume hooks hold no state.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prisario.photoeditor.view.photo.Photo;

/**
 * Shows the edited picture fitted and centred, as the tool views laid over it expect; the flip
 * and rotate tools show their change as a transform of the view until it is applied.
 * <p>
 * Stands in for the GL photo view (a GLSurfaceView with its renderer and GL thread), which is not
 * in the tree: it shows bitmaps, as the PhotoEditor stand-in makes them. The work that callers
 * queue for the GL thread runs in order on the UI thread instead.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The shown picture in its own pixels, e.g. 0, 0, 4000, 3000; empty when none shows.
     */
    public RectF getPhotoBounds() {
        // The bounds start at the origin, so the width and height are the drawable's intrinsic
        // size; an empty rect stands for no picture.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        return new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Posts from any thread run on the UI thread, one at a time, in the order they were posted.
     */
    private final Handler queueHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task after the ones queued before it, on the UI thread.
     */
    public void queue(Runnable task) {
        queueHandler.post(task);
    }

    /**
     * Goes through queue, so tasks posted under either name keep one shared order.
     */
    public void queueEvent(Runnable task) {
        queue(task);
    }

    /**
     * Shows the photo, or nothing for null; with clearTransform, without the flip and rotation
     * shown so far (the photo has them now).
     */
    public void setPhoto(Photo photo, boolean clearTransform) {
        setImageBitmap(photo != null ? photo.getBitmap() : null);
        // Without clearTransform, any flip or turn preview stays applied to the new picture.
        if (clearTransform) {
            setScaleX(1);
            setScaleY(1);
            setRotation(0);
        }
    }

    /**
     * Shows the photo flipped by the given angles (degrees) about its vertical and horizontal
     * axes, 180 being a mirror image, until the flipped photo itself is shown.
     */
    public void flip(float horizontalDegrees, float verticalDegrees) {
        // The cosine of the angle is the view's scale. 0 degrees keeps 1, 90 gives 0 (edge-on, so
        // the picture vanishes), and 180 gives -1, a mirror image. A flip animated from 0 to 180
        // therefore looks like a turn about the axis.
        setScaleX((float) Math.cos(Math.toRadians(horizontalDegrees)));
        setScaleY((float) Math.cos(Math.toRadians(verticalDegrees)));
    }

    /**
     * Shows the photo turned clockwise by degrees, until the turned photo itself is shown.
     */
    public void rotate(float degrees) {
        // The view turns about its pivot, which is its centre by default, and the angle replaces
        // any earlier turn instead of adding to it.
        setRotation(degrees);
    }

    /**
     * The GL view stopped drawing here before its context went; the bitmap view has no renderer
     * to stop, and the tasks already queued still run.
     */
    public void prepareForPause() {
    }

    /**
     * The GL view paused and resumed its GL thread here; the bitmap view has none.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
