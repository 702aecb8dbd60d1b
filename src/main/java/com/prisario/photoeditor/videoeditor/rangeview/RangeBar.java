/*
 * Keeps the range ends as whole percents and the playhead as a float percent, mapping them to
 * pixels by the view width in toX and back in toPercent. A touch down picks the target (start
 * handle, end handle or playhead) once; each move and the final up go through moveTo, which clamps
 * that target, redraws and calls the RangeValueListener only when a value changed. Letting go of a
 * handle, not of the playhead, calls the RangeReleaseListener. setProgress, reset and resetRange
 * redraw without telling either listener.
 */
package com.prisario.photoeditor.videoeditor.rangeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar across the video's thumbnail strip with a start handle, an end handle and a playhead. The
 * handles pick the range to keep and the playhead shows or sets the playing position. Positions
 * are percents of the duration; the range keeps at least 1 percent between its handles and the
 * playhead stays inside the range.
 */
public class RangeBar extends View {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_START = 1;
    private static final int TOUCH_END = 2;
    private static final int TOUCH_PLAYHEAD = 3;

    /**
     * Whole percents, 0 to 100; moveTo keeps start below end.
     */
    private int start = 0;
    private int end = 100;
    /**
     * A float, so setProgress can place the playhead between whole percents.
     */
    private float progress = 0;
    /**
     * Chosen on ACTION_DOWN and used by every moveTo of the same gesture.
     */
    private int touchTarget = TOUCH_NONE;
    private final float handleWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RangeValueListener rangeListener;
    private RangeReleaseListener releaseListener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, for example 36 px on a screen of density 3.
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangeListener(RangeValueListener listener) {
        this.rangeListener = listener;
    }

    public void setOnRangeReleaseListener(RangeReleaseListener listener) {
        this.releaseListener = listener;
    }

    /**
     * Selects the whole video and puts the playhead at its start.
     */
    public void resetRange() {
        start = 0;
        end = 100;
        progress = 0;
        invalidate();
    }

    /**
     * Puts the playhead back at the start handle.
     */
    public void reset() {
        progress = start;
        invalidate();
    }

    /**
     * Moves the playhead to the given percent of the duration.
     */
    public void setProgress(float progress) {
        if (Float.isNaN(progress) || Float.isInfinite(progress)) {
            return;
        }
        // NaN is turned away above because it would pass through Math.min and Math.max unchanged.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    private float toX(float percent) {
        // Example: on a 500 px wide bar, 30 percent is 150 px.
        return getWidth() * percent / 100f;
    }

    private int toPercent(float x) {
        int width = getWidth();
        // Before layout the width is 0, and this avoids dividing by zero.
        if (width <= 0) {
            return 0;
        }
        // Example: on a 400 px bar, x = 210 gives 52.5, rounded to 53; a touch past either edge
        // clamps to 0 or 100.
        return Math.max(0, Math.min(100, Math.round(x * 100f / width)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float startX = toX(start);
        float endX = toX(end);
        // Darkens the parts outside the range.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, startX, height, paint);
        canvas.drawRect(endX, 0, getWidth(), height, paint);
        // Frames the range, with the handles drawn inside its ends.
        paint.setColor(Color.WHITE);
        canvas.drawRect(startX, 0, startX + handleWidth, height, paint);
        canvas.drawRect(endX - handleWidth, 0, endX, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The frame line is a quarter of the handle width and is inset by half of it, so the
        // stroke stays inside the view's height.
        float border = handleWidth / 4;
        paint.setStrokeWidth(border);
        canvas.drawRect(startX, border / 2, endX, height - border / 2, paint);
        // The playhead.
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(handleWidth / 4);
        float playX = toX(progress);
        canvas.drawLine(playX, 0, playX, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float startX = toX(start);
                float endX = toX(end);
                // A touch near both handles (a narrow range) takes the nearer one.
                boolean nearStart = x >= startX - handleWidth && x <= startX + 2 * handleWidth;
                boolean nearEnd = x >= endX - 2 * handleWidth && x <= endX + handleWidth;
                if (nearStart && nearEnd) {
                    // A tie goes to the start handle.
                    touchTarget = Math.abs(x - startX) <= Math.abs(x - endX) ? TOUCH_START : TOUCH_END;
                } else if (nearStart) {
                    touchTarget = TOUCH_START;
                } else if (nearEnd) {
                    touchTarget = TOUCH_END;
                } else {
                    touchTarget = TOUCH_PLAYHEAD;
                    // A touch away from both handles makes the playhead jump there at once.
                    moveTo(x);
                }
                // Stops the parent from taking the gesture over, for example as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture does not move anything to its last point.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    moveTo(x);
                }
                int released = touchTarget;
                touchTarget = TOUCH_NONE;
                // Only a handle drag ends with the release call; a playhead drag does not.
                if ((released == TOUCH_START || released == TOUCH_END) && releaseListener != null) {
                    releaseListener.onRangeRelease();
                }
                return true;
            default:
                // All other actions are consumed so the gesture stays with this view.
                return true;
        }
    }

    private void moveTo(float x) {
        int percent = toPercent(x);
        int oldStart = start;
        int oldEnd = end;
        float oldProgress = progress;
        if (touchTarget == TOUCH_START) {
            // Example: with end at 40, dragging the start to 60 stops it at 39, one percent short;
            // a playhead behind the new start is pushed along.
            start = Math.min(percent, end - 1);
            if (progress < start) {
                progress = start;
            }
        } else if (touchTarget == TOUCH_END) {
            // Example: with start at 20, dragging the end to 5 stops it at 21; a playhead past the
            // new end is pulled back.
            end = Math.max(percent, start + 1);
            if (progress > end) {
                progress = end;
            }
        } else if (touchTarget == TOUCH_PLAYHEAD) {
            // The playhead cannot leave the range, whatever the touch.
            progress = Math.max(start, Math.min(end, percent));
        } else {
            // With no target, for example a move after the gesture has ended, nothing changes and
            // nobody is told.
            return;
        }
        // A move that stays on the same percent changes nothing, so there is no redraw and no
        // callback.
        if (oldStart == start && oldEnd == end && oldProgress == progress) {
            return;
        }
        invalidate();
        if (rangeListener != null) {
            // The playhead is truncated for the listener, so 52.9 is reported as 52.
            rangeListener.onRangeChanged(start, end, (int) progress);
        }
    }
}
