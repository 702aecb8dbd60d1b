/*
 * An abstract horizontal slider that turns touches on its track into an integer progress between 0
 * and max, and places the thumb from that progress. Subclasses supply the three draw steps, which
 * onDraw calls in a fixed order. When the size changes, onSizeChanged builds the track and the hit
 * area, and updateThumbRects then places the thumb at the current progress. Touch handling and
 * setProgress both write progress, move the thumb and report to the optional listener. Progress
 * runs right to left when the layout is RTL.
 */
package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.ScreenUtils;

import ui.LayoutDirection;

import listener.SeekBarListener;

public abstract class SeekBar extends View {

    /**
     * May stay null; every callback site checks it first.
     */
    private SeekBarListener listener;
    protected final Rect trackRect = new Rect();
    protected final Rect thumbRect = new Rect();
    protected final Rect touchRect = new Rect();
    protected final RectF hitRect = new RectF();
    /**
     * Read by onMeasure and onSizeChanged, so it must hold its value before the first layout pass.
     * It insets the track from each padded side and is the half-size of touchRect.
     */
    protected int thumbSize;
    /**
     * Set only by a down event that lands on the thumb or in hitRect. While true, move events
     * change progress and onTouchEvent keeps claiming the gesture.
     */
    protected boolean dragging;
    /**
     * Only stored here; setting it just forces a redraw.
     */
    protected boolean active;
    protected int progress;
    protected int max;
    protected int barHeight;
    protected int thumbRadius;
    protected int trackWidth;
    protected int viewWidth, viewHeight;

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawBackground(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event, so an enclosing scrolling parent cannot take over a horizontal drag
        // partway through.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later steps paint over earlier ones, so the thumb ends up above the progress fill, which
        // sits above the background.
        drawBackground(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY specs are honoured; under AT_MOST or UNSPECIFIED the view asks for the full
        // screen width and 2*thumbSize+20 pixels of height.
        int defWidth = ScreenUtils.getScreenWidth(getContext());
        int defHeight = 2 * thumbSize + 20;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : defWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize : defHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        // For example, width 300, padding 0 and thumbSize 20 give a track from 20 to 280, so a
        // thumb centred on either end still fits inside the view.
        int left = getPaddingLeft() + thumbSize;
        int top = (viewHeight - barHeight) / 2;
        int right = viewWidth - getPaddingRight() - thumbSize;
        int bottom = top + barHeight;
        trackRect.set(left, top, right, bottom);
        // A down event up to 20 pixels outside the track still counts as a tap on it.
        hitRect.set(trackRect.left - 20, trackRect.top - 20, trackRect.right + 20, trackRect.bottom + 20);

        updateThumbRects();
    }

    protected void updateThumbRects() {
        float progress;
        if (LayoutDirection.isRtl()) {
            // With RTL, track left 40, width 200 and progress 25 of 100: 40 + 200*0.75 puts the
            // thumb at x=190. LTR puts it at 40 + 200*0.25 = 90.
            progress = trackRect.left + trackRect.width() * (1.0f - this.progress * 1.0f / this.max);
        } else {
            progress = trackRect.left + trackRect.width() * (this.progress * 1.0f / this.max);
        }
        int cx = (int) (progress);
        int cy = trackRect.centerY();

        thumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        touchRect.set(cx - thumbSize, cy - thumbSize, cx + thumbSize, cy + thumbSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the thumb only starts the drag and leaves progress alone; a press
                // elsewhere in hitRect jumps progress to the touch point at once.
                if (thumbRect.contains((int) ev.getX(), (int) ev.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    invalidate();
                } else if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    setProgressFromX(ev.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgressFromX(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the drag just as lifting or cancelling does.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    dragging = false;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
        }
        // Returning false for a down event outside hitRect means this view gets no more events
        // from that gesture.
        return dragging;
    }

    private void setProgressFromX(float x) {
        // Clamping keeps the result between 0 and max even when the finger leaves the track.
        if (x < trackRect.left) {
            x = trackRect.left;
        } else if (x > trackRect.right) {
            x = trackRect.right;
        }
        if (LayoutDirection.isRtl()) {
            progress = Math.round((trackRect.right - x) / trackRect.width() * max);
        } else {
            // Math.round on a float gives an int. With left 40, width 200, max 100 and x=90:
            // (90-40)/200*100 = 25.
            progress = Math.round((x - trackRect.left) / trackRect.width() * max);
        }

        updateThumbRects();
        invalidate();

        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public void setListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // The value is stored as given, with no clamping. The listener is told fromUser=false,
        // which sets it apart from drag updates.
        this.progress = progress;
        updateThumbRects();
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }
}
