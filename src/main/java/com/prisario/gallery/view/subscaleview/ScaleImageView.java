/*
 * Keeps one bitmap, its clockwise orientation, a zoom factor and a pan offset, and on every draw
 * builds a matrix from them around the view centre. Pinches and double taps go through zoomAround
 * and drags through onScroll, and both end in limitOffsets so the image never slides past its
 * edges. setImage, disabling zoom and resetScaleAndCenter return to the fitted, centred view. A
 * file source is decoded on a new thread and handed back through post, where loadCount discards
 * any result that a later setImage has superseded.
 */
package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows one image turned by its orientation and fitted to the view. When zoom is enabled, it
 * can be pinched or double-tapped up to the maximum scale and dragged while zoomed; a single tap
 * is a click.
 */
public class ScaleImageView extends View {
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * Always 0 to 359 after setImage; only 90 and 270 swap width and height.
     */
    private int orientation;
    private float maxScale = 2.0f;
    private boolean zoomEnabled = true;
    /**
     * Zoom relative to the fitted size (1 = fitted), and the pan offset in view pixels.
     */
    private float scale = 1.0f;
    private float offsetX;
    private float offsetY;
    /**
     * Counts setImage calls, so a file decoded for an older call is dropped.
     */
    private int loadCount;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the rest of the
                // gesture keeps arriving.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap is ruled out, so a double tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || bitmap == null) {
                    return false;
                }
                if (scale > 1.0f) {
                    resetZoom();
                } else {
                    zoomAround(Math.min(2.0f, maxScale), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size the drag is not consumed, and since the parent was not told to
                // hold off, an enclosing pager can take it.
                if (scale <= 1.0f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so subtracting
                // them moves the image with the finger.
                offsetX -= distanceX;
                offsetY -= distanceY;
                limitOffsets();
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled || bitmap == null) {
                    return false;
                }
                zoomAround(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Shows the source turned clockwise by orientation degrees (0, 90, 180 or 270). A file
     * source is decoded off the main thread.
     */
    public final void setImage(final ImageSource source, int orientation) {
        final int load = ++loadCount;
        // -90 becomes 270 and 450 becomes 90.
        this.orientation = ((orientation % 360) + 360) % 360;
        resetZoom();
        if (source.bitmap != null) {
            bitmap = source.bitmap;
            invalidate();
            return;
        }
        // Hides the previous image and makes isReady false while the file decodes.
        bitmap = null;
        invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = source.decode();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setImage has moved loadCount on, so a late result for call 1
                        // never replaces call 2's image.
                        if (load == loadCount) {
                            bitmap = decoded;
                            invalidate();
                        }
                    }
                });
            }
        }).start();
    }

    public final void setMaxScale(float maxScale) {
        this.maxScale = Math.max(1.0f, maxScale);
    }

    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            resetZoom();
        }
    }

    /**
     * True once an image is shown.
     */
    public final boolean isReady() {
        return bitmap != null;
    }

    /**
     * Shows the image fitted and centred again.
     */
    public final void resetScaleAndCenter() {
        resetZoom();
    }

    private void resetZoom() {
        scale = 1.0f;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    private void zoomAround(float newScale, float focusX, float focusY) {
        // Clamped to 1..maxScale, so with maxScale 1 zooming changes nothing.
        newScale = Math.max(1.0f, Math.min(newScale, maxScale));
        float factor = newScale / scale;
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // Keeps the point under the focus in place.
        offsetX = (offsetX + centerX - focusX) * factor + focusX - centerX;
        offsetY = (offsetY + centerY - focusY) * factor + focusY - centerY;
        scale = newScale;
        limitOffsets();
        invalidate();
    }

    /**
     * Size of the turned image once fitted to the view, before zoom: {width, height}.
     */
    private float[] fittedSize() {
        boolean sideways = orientation == 90 || orientation == 270;
        float imageWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float imageHeight = sideways ? bitmap.getWidth() : bitmap.getHeight();
        // The smaller ratio makes the whole image fit: a 4000 x 3000 bitmap at 90 degrees in a
        // 1080 x 1920 view is 3000 x 4000, fit = min(0.36, 0.48) = 0.36, giving 1080 x 1440.
        // Callers make sure bitmap is set.
        float fit = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        return new float[]{imageWidth * fit, imageHeight * fit};
    }

    private void limitOffsets() {
        if (bitmap == null) {
            return;
        }
        float[] size = fittedSize();
        // The pan may reach half the overhang, and 0 where the image is smaller than the view,
        // which keeps it centred there; the 1080 x 1440 example at 2x allows ±540 across and ±480
        // down.
        float maxX = Math.max(0, (size[0] * scale - getWidth()) / 2.0f);
        float maxY = Math.max(0, (size[1] * scale - getHeight()) / 2.0f);
        offsetX = Math.max(-maxX, Math.min(offsetX, maxX));
        offsetY = Math.max(-maxY, Math.min(offsetY, maxY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // Only when zoomed; every event but the final ACTION_UP keeps the parent from
        // intercepting, and that one releases it.
        if (scale > 1.0f && getParent() != null) {
            // While zoomed, a drag pans the image instead of paging.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so such a bitmap is skipped, as is a view with no size
        // yet.
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float[] size = fittedSize();
        boolean sideways = orientation == 90 || orientation == 270;
        // size[0] is the turned width, taken from the bitmap's height when sideways, so this is
        // the fit factor (0.36 in the example above) times the zoom.
        float drawScale = scale * (sideways ? size[0] / bitmap.getHeight() : size[0] / bitmap.getWidth());
        matrix.reset();
        // The bitmap centre goes to the origin first so that rotation and scaling happen about it;
        // only then is it moved to the view centre plus the pan.
        matrix.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
        matrix.postRotate(orientation);
        matrix.postScale(drawScale, drawScale);
        matrix.postTranslate(getWidth() / 2.0f + offsetX, getHeight() / 2.0f + offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
