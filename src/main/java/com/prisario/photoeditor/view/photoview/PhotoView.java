/*
 * A ScaleGestureDetector drives the pinch zoom, clamping the scale between 1 and 4 and setting it
 * as the view's own scale. A one-finger drag while zoomed pans by the view's translation, kept
 * within the range where the scaled image still covers the view. Once a pinch, a drag or a second
 * finger is seen, the event is turned into a cancel before the base class gets it, and the parent
 * is asked not to intercept while zoomed. refresh clears scale and translation, and turning zoom
 * off calls it.
 */
package com.prisario.photoeditor.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that can be pinched to zoom (1x to 4x) and dragged while zoomed, when zoom is
 * enabled. The zoom is applied as a view scale, so the scale type keeps working as usual; a tap
 * still reaches the click listener.
 */
public class PhotoView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 4.0f;

    private final ScaleGestureDetector scaleDetector;
    private boolean zoomable;
    private float scale = 1.0f;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private int lastPointerId;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The detector calls back into onScaleBegin, onScale and onScaleEnd on this view.
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            refresh();
        }
    }

    /**
     * Drops any zoom and pan, showing the image as its scale type places it.
     */
    public void refresh() {
        scale = 1.0f;
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0.0f);
        setTranslationY(0.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) {
            // With zoom off, events go straight to the image view, so taps and long presses work
            // as usual.
            return super.onTouchEvent(event);
        }
        // The detector sees each event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is scaled and translated.
                lastX = event.getRawX();
                lastY = event.getRawY();
                lastPointerId = event.getPointerId(0);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed, with one finger, with no pinch in progress, and with the
                // same finger as the last event; any other move just resets the reference point.
                if (scale > 1.0f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()
                        && event.getPointerId(0) == lastPointerId) {
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    // The x and y moves are summed, and a drag starts once the sum passes 8 px;
                    // after that every move pans. lastX is reset on each move, so the sum is per
                    // event: a move of 5, 4 starts a drag and 3, 3 does not.
                    if (dragging || Math.abs(dx) + Math.abs(dy) > 8) {
                        dragging = true;
                        pan(dx, dy);
                    }
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                lastPointerId = event.getPointerId(0);
                break;
            default:
                break;
        }
        // dragging is reset only on the next down, so once a drag starts every later event of the
        // gesture comes here.
        if (scaleDetector.isInProgress() || dragging || event.getPointerCount() > 1) {
            // At scale 1 the parent may still take the gesture, for example to scroll; while
            // zoomed it may not.
            getParent().requestDisallowInterceptTouchEvent(scale > 1.0f);
            // The event is rewritten to a cancel, so the base class drops its pressed state and
            // fires no click.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        // Always returns true to keep receiving the gesture, but super still runs for its press
        // and click handling.
        return super.onTouchEvent(event) || true;
    }

    private void pan(float dx, float dy) {
        // The image may move until its edge reaches the view's edge.
        float maxX = getWidth() * (scale - 1.0f) / 2.0f;
        float maxY = getHeight() * (scale - 1.0f) / 2.0f;
        // Scale 2 on a 400 px wide view allows a translation from -200 to 200.
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor multiplies the current scale: 1.5 at scale 3 gives 4.5, clamped to 4.
        scale = Math.max(1.0f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        setScaleX(scale);
        setScaleY(scale);
        // Clamps the translation again for the new scale, so zooming out pulls the image back to
        // cover the view; at scale 1 the translation returns to 0.
        pan(0.0f, 0.0f);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Accepts every pinch start, so onScale receives the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
