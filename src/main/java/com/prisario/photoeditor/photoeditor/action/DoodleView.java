/*
 * A touch layer over the photo that turns each finger position into 0 to 1 picture units using
 * photoBounds from FullscreenToolView. A gesture from down to up becomes one stroke; when it ends,
 * the stroke goes to the stroke listener and its last point goes to the point listener. When start
 * is called with drawing on, onDraw paints the finished strokes and the one in progress through
 * DoodleEffect.draw. start must be called before use, and it also clears the earlier strokes.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.photoeditor.photoeditor.effects.DoodleEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer over the picture that follows a finger, in 0 to 1 units of the picture: the doodle
 * tool draws the finger's strokes with it, the red-eye tool takes the point where it lifts.
 */
public class DoodleView extends FullscreenToolView {
    /**
     * Told of each stroke that a finger finishes.
     */
    public interface OnStrokeListener {
        void onStroke(List<PointF> stroke);
    }

    /**
     * Finished strokes, kept only so that they stay on screen.
     */
    private final List<List<PointF>> strokes = new ArrayList<>();
    /**
     * The stroke in progress, reused for each gesture.
     */
    private final List<PointF> stroke = new ArrayList<>();
    private boolean drawing;
    private int color;
    private OnStrokeListener strokeListener;
    private OnPointChangeListener pointListener;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With drawing, the strokes show in color as they are drawn; without, the touches leave no
     * trace. Either way the strokes drawn before are cleared.
     */
    public void start(boolean drawing, int color) {
        this.drawing = drawing;
        this.color = color;
        strokes.clear();
        stroke.clear();
        // Redraws at once, so earlier strokes vanish even before the next touch.
        invalidate();
    }

    public void setOnStrokeListener(OnStrokeListener listener) {
        strokeListener = listener;
    }

    public void setOnPointChangeListener(OnPointChangeListener listener) {
        pointListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the photo is fitted there is no area to map into, so touches are refused.
        if (photoBounds.isEmpty()) {
            return false;
        }
        // With photoBounds at 100, 50 and size 800 by 600, a touch at (500, 350) becomes (0.5,
        // 0.5); points outside the photo fall below 0 or above 1.
        PointF point = new PointF((event.getX() - photoBounds.left) / photoBounds.width(),
                (event.getY() - photoBounds.top) / photoBounds.height());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.clear();
                stroke.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.add(point);
                break;
            case MotionEvent.ACTION_UP:
                stroke.add(point);
                // Copied, because stroke is cleared below and reused for the next gesture.
                strokes.add(new ArrayList<>(stroke));
                if (strokeListener != null) {
                    // Listeners get a copy of their own, so anything they keep does not change
                    // with the next gesture.
                    strokeListener.onStroke(new ArrayList<>(stroke));
                }
                if (pointListener != null) {
                    // Only the lift point is reported, so the red-eye tool acts on where the
                    // finger ends.
                    pointListener.onPointChanged(point);
                }
                stroke.clear();
                break;
            default:
                // Any other action, such as a cancel or a second finger, drops the stroke in
                // progress.
                stroke.clear();
                break;
        }
        invalidate();
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In touch-only mode, as the red-eye tool uses it, nothing is drawn.
        if (!drawing) {
            return;
        }
        canvas.save();
        // Moving the origin to the photo and clipping to it lets DoodleEffect draw in photo-sized
        // units without spilling over the margins.
        canvas.translate(photoBounds.left, photoBounds.top);
        canvas.clipRect(0, 0, photoBounds.width(), photoBounds.height());
        // The stroke in progress is drawn too, so the line follows the finger before it lifts.
        List<List<PointF>> shown = new ArrayList<>(strokes);
        shown.add(stroke);
        DoodleEffect.draw(canvas, photoBounds.width(), photoBounds.height(), shown, color);
        canvas.restore();
    }
}
