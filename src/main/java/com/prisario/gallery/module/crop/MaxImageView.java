/*
 * Shows one bitmap scaled to cover the whole view and lets the user pan with a drag and zoom with
 * a pinch, both applied to a single Matrix used when drawing. Bitmaps arrive through setBitmap,
 * directly or from a background load task, and setBitmap derives the zoom limits from the view
 * size, so onSizeChanged calls it again once the size is known. Every pan or zoom is followed by
 * computeBoundsOffset, which pulls the image back so no gap opens between its edges and the view's
 * edges, and then by invalidate to redraw.
 */
package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import e5.BitmapLoadCallback;
import e5.BitmapLoadTask;
import e5.BitmapProvider;
import e5.UriBitmapLoadTask;

import ia.ImageScaleType;
import ia.MatrixFitHelper;

public class MaxImageView extends View {
    /**
     * Bitmap-to-screen transform; bitmapRect holds the bitmap's own bounds, viewRect the view's,
     * and displayRect is scratch space for bitmapRect mapped through this matrix.
     */
    private final Matrix matrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final RectF bitmapRect = new RectF();
    private final RectF viewRect = new RectF();
    private Bitmap bitmap;
    private Paint paint;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * scale is the zoom tracked by scaleBy, kept between minScale, the cover-fit zoom, and
     * maxScale, eight times it.
     */
    private float scale, minScale, maxScale;
    private int viewWidth, viewHeight;

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    /**
     * Returns the x and y shift that closes a gap on each axis, zero where none is needed.
     * Example: if the mapped image's left edge sits at 30 the x shift is -30; if its right edge
     * stops at 1000 in a 1080 wide view it is +80. The left or top case wins when both apply.
     */
    private float[] computeBoundsOffset() {
        float[] offset = new float[2];
        matrix.mapRect(displayRect, bitmapRect);
        if (displayRect.left > viewRect.left) {
            offset[0] = -displayRect.left;
        } else if (displayRect.right < viewRect.right) {
            offset[0] = viewRect.right - displayRect.right;
        }
        if (displayRect.top > viewRect.top) {
            offset[1] = viewRect.top - displayRect.top;
        } else if (displayRect.bottom < viewRect.bottom) {
            offset[1] = viewRect.bottom - displayRect.bottom;
        }
        return offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        viewRect.set(0, 0, w, h);
        // A picture that came before the view had its size is fitted again now.
        if (bitmap != null) {
            setBitmap(bitmap);
        }
        invalidate();
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                translateBy(-distanceX, -distanceY);
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector);
                return true;
            }
        });
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void onBitmapLoaded(BitmapLoadCallback callback, Bitmap bitmap) {
        if (bitmap != null) {
            setBitmap(bitmap);
            callback.onLoaded();
        } else {
            callback.onError();
        }
    }

    private void translateBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        float[] bound = computeBoundsOffset();
        if (bound[0] != 0 || bound[1] != 0) {
            matrix.postTranslate(bound[0], bound[1]);
        }
        invalidate();
    }

    private void scaleBy(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        // Clamps the step so the total stays in range. Example: scale 2, max 8, a pinch factor of
        // 5 would give 10, so the factor becomes 8 / 2 = 4 and scale ends at 8.
        if (scale * scaleFactor > maxScale) {
            scaleFactor = maxScale / scale;
        } else if (scale * scaleFactor < minScale) {
            scaleFactor = minScale / scale;
        }
        scale = scale * scaleFactor;
        // Scaling takes place around the pinch focus, and like translateBy a bounds correction
        // and invalidate follow here.
        matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        float[] bound = computeBoundsOffset();
        if (bound[0] != 0 || bound[1] != 0) {
            matrix.postTranslate(bound[0], bound[1]);
        }
        invalidate();
    }

    public void loadBitmap(BitmapProvider provider) {
        // Runs on the thread pool executor, so this load is not queued behind other AsyncTasks.
        new BitmapLoadTask(this, provider).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The callback gets onLoaded only after the bitmap is set, and onError when loading gave
     * null.
     */
    public void loadFromUri(Context context, Uri uri, int size, final BitmapLoadCallback callback) {
        new UriBitmapLoadTask(context, uri, size, bitmap -> onBitmapLoaded(callback, bitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // minScale is the larger of the two ratios, so the bitmap covers the view on both
            // axes. Example: a 2000 x 1000 bitmap in a 1080 x 1920 view gives max(0.54, 1.92) =
            // 1.92 and maxScale 15.36. Before layout the view size is 0, so this gives 0 until
            // onSizeChanged calls again.
            minScale = Math.max((1.0f * viewWidth) / w, (1.0f * viewHeight) / h);
            maxScale = 8 * minScale;
            scale = minScale;
            bitmapRect.set(0, 0, w, h);
            if (displayRect.isEmpty()) matrix.mapRect(displayRect, bitmapRect);
            // Sets the matrix for CENTER_CROP, which matches the cover-fit minScale that scale
            // starts from.
            MatrixFitHelper.applyScaleType(matrix, bitmapRect, viewRect, ImageScaleType.Mode.CENTER_CROP);
        }
        invalidate();
    }
}
