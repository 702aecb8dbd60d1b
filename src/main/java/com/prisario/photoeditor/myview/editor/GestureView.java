/*
 * Turns raw touch events into drag, pinch-scale, rotate and double-tap callbacks for subclasses to
 * act on. onTouchEvent writes the per-event deltas into protected fields and then calls the
 * matching empty hook, so an override reads deltaX/deltaY, deltaScale or deltaRotation while
 * firstPoint and secondPoint still hold the previous positions. The translation, scale and
 * rotation fields are declared here but only changed by subclasses. Every handled event ends with
 * a redraw and returns true, except a double-tap down.
 */
package com.prisario.photoeditor.myview.editor;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.base.editor.util.GestureMath;

public abstract class GestureView extends View {
    /**
     * Subclass-owned running offset as {x, y}, alongside the running scale factor and rotation
     * angle.
     */
    protected float[] translation = new float[2];
    protected float scale = 1, rotation = 0;
    private long lastTapTime;
    /**
     * Previous positions of pointer 0 and pointer 1; each move computes deltas from these and then
     * overwrites them.
     */
    protected PointF firstPoint = new PointF(), secondPoint = new PointF();

    protected float deltaX, deltaY;
    protected float deltaScale;
    protected float deltaRotation;

    /**
     * True from a finger landing until it lifts; subclasses use it to decide whether to draw touch
     * guides.
     */
    protected boolean touching;

    /**
     * Cleared once a second finger lands, so a lone finger left after a pinch does not drag until
     * a fresh ACTION_DOWN sets it again.
     */
    private boolean singleDragEnabled;

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onDoubleTap() {

    }

    protected void onDrag() {

    }

    protected void onScale() {

    }

    protected void onRotate() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                firstPoint.x = event.getX(0);
                firstPoint.y = event.getY(0);
                singleDragEnabled = true;
                long currentTime = System.currentTimeMillis();
                // Two downs within 250 ms count as a double tap
                if (currentTime - lastTapTime < 250) {
                    // Returning false on ACTION_DOWN means the rest of this gesture's events are
                    // not delivered here, and the redraw below is skipped.
                    touching = false;
                    onDoubleTap();
                    return false;
                }
                lastTapTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Both pointers are re-read here so the first pinch move measures from where the
                // two fingers are now.
                firstPoint.x = event.getX(0);
                firstPoint.y = event.getY(0);
                secondPoint.x = event.getX(1);
                secondPoint.y = event.getY(1);
                singleDragEnabled = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The single-finger drag needs the flag as well, so it only runs when no second
                // finger has landed since the last ACTION_DOWN.
                if (event.getPointerCount() == 1 && singleDragEnabled) {
                    deltaX = event.getX(0) - firstPoint.x;
                    deltaY = event.getY(0) - firstPoint.y;
                    onDrag();
                    firstPoint.x = event.getX(0);
                    firstPoint.y = event.getY(0);
                } else if (event.getPointerCount() == 2) {
                    // Scale and rotation are both taken from the same previous and current pointer
                    // pairs before those pairs are updated.
                    deltaScale = GestureMath.getScale(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    onScale();
                    deltaRotation = GestureMath.getRotation(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    onRotate();
                    firstPoint.x = event.getX(0);
                    firstPoint.y = event.getY(0);
                    secondPoint.x = event.getX(1);
                    secondPoint.y = event.getY(1);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                break;
            }

        }
        invalidate();
        return true;
    }
}
