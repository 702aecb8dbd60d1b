/*
 * Draws the trimming strip: a selected span between a start and an end handle, dark masks outside
 * it, a border, an optional playback cursor, and three blinking dots shown until a thumbnail
 * bitmap becomes the background. Positions are fractions from 0 to 1 of the inner range rectangle,
 * which onSizeChanged places between two handle-wide margins. ACTION_DOWN picks a touch target,
 * and dragTo turns later x positions into new start, end or cursor fractions. Each change goes to
 * OnRangeChangeListener. Touches are ignored while the dots blink or the view is disabled.
 */
package com.prisario.gallery.module.video.videoeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import image.photoedit.photogallery.R;

import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

public class VideoCutRangeView extends View {
    /**
     * Selection bounds as fractions of rangeRect's width; they start at the full span.
     */
    private float startFraction = 0f;
    private float endFraction = 1f;
    /**
     * minGap is the smallest allowed distance between the start and end fractions. It stays 0
     * until setMinGap is called.
     */
    private float cursorFraction, minGap;
    private int maskColor = 0x4d000000;
    private int borderColor = Color.WHITE;
    private int cursorColor = Color.GREEN;
    private float borderWidth = 2;
    private float cursorWidth = 2;
    private Drawable startHandle, endHandle;
    private Drawable dotDrawable;
    private int dotSize, dotSpacing;
    private Rect startHandleRect, endHandleRect, rangeRect;
    private Paint paint;
    /**
     * Holds one ViewState value. Besides touch handling, it decides which handle draws pressed and
     * whether the cursor is drawn.
     */
    private int touchTarget;
    private OnRangeChangeListener rangeListener;
    private boolean blinking = true;
    /**
     * Index of the fully opaque dot, where -1, 0 and 1 mean the left, middle and right dots.
     * Starting from 0, it steps through 1, -1, 0 and repeats.
     */
    private int blinkIndex;
    /**
     * Advances the blinking dot every 200 ms and re-posts itself; it starts on attach and is
     * removed on detach.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            blinkIndex++;
            if (blinkIndex == 2) {
                blinkIndex = -1;
            }
            postInvalidate();
            postDelayed(this, 200);
        }
    };

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Attributes are read by position in the styleable array: 0 start handle, 9 end
            // handle, 1 dot, 4 mask, 7 border colour, 5 cursor colour, 8 border width, 6 cursor
            // width, 2 dot size (default 24 px) and 3 dot spacing (default 12 px). An unset
            // drawable stays null and is skipped when drawing.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VIDEO_CUT_RANGE_VIEW);
            int startHandleId = array.getResourceId(0, 0);
            if (startHandleId != 0) {
                startHandle = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, startHandleId);
            }
            int endHandleId = array.getResourceId(9, 0);
            if (endHandleId != 0) {
                endHandle = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, endHandleId);
            }

            int dotId = array.getResourceId(1, 0);
            if (dotId != 0) {
                dotDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, dotId);
            }

            maskColor = array.getColor(4, maskColor);
            borderColor = array.getColor(7, borderColor);
            cursorColor = array.getColor(5, cursorColor);
            borderWidth = array.getDimension(8, borderWidth);
            cursorWidth = array.getDimension(6, cursorWidth);
            dotSize = array.getDimensionPixelOffset(2, 24);
            dotSpacing = array.getDimensionPixelOffset(3, 12);
            array.recycle();
        }
        // The rects are created even without attributes, because drawing and hit testing always
        // use them.
        startHandleRect = new Rect();
        endHandleRect = new Rect();
        rangeRect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Three dots are centred on the range and spaced by dotSize + dotSpacing, so size 24 and
     * spacing 12 put them at centre -36, centre and centre +36. Every dot except the blinking one
     * is shrunk by dotSize * 0.1 per side, through its bounds rect, and drawn at alpha 255 * 2 / 5
     * = 102.
     */
    private void drawDots(Canvas canvas) {
        if (!blinking || dotDrawable == null) {
            return;
        }
        int top = rangeRect.top + (rangeRect.height() - dotSize) / 2;
        int bottom = top + dotSize;
        for (int i = -1; i < 2; i++) {
            int centerX = rangeRect.centerX() + (dotSize + dotSpacing) * i;
            dotDrawable.setBounds(centerX - dotSize / 2, top, centerX + dotSize / 2, bottom);
            int inset = (int) (dotSize * 0.1f);
            if (i == blinkIndex) {
                dotDrawable.setAlpha(255);
            } else {
                dotDrawable.getBounds().inset(inset, inset);
                dotDrawable.setAlpha(255 * 2 / 5);
            }

            dotDrawable.draw(canvas);
        }
    }

    private void drawCursor(Canvas canvas) {
        // The cursor is drawn only while touchTarget is PRESSED: after a tap on the range, or
        // after setCursorFraction runs from NORMAL.
        if (ViewState.PRESSED != touchTarget) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cursorWidth);
        paint.setColor(cursorColor);
        // Adding half the stroke width keeps a cursor at fraction 0 from being half-clipped
        // against the range's left edge.
        float cursorX = rangeRect.left + rangeRect.width() * cursorFraction + cursorWidth / 2f;
        canvas.drawLine(cursorX, rangeRect.top, cursorX, rangeRect.bottom, paint);
    }

    private void drawRange(Canvas canvas) {
        // The masks run from the view's left edge to the start line and from the end line to the
        // right edge, so they also cover the handle margins.
        float x1 = rangeRect.left + rangeRect.width() * startFraction;
        float x2 = rangeRect.left + rangeRect.width() * endFraction;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, rangeRect.top, x1, rangeRect.bottom, paint);
        canvas.drawRect(x2, rangeRect.top, getWidth(), rangeRect.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // The border is inset by half the stroke at the top and bottom, so it stays inside the
        // strip, and pushed out by half at the sides, so it wraps the span.
        float borderWidth = this.borderWidth / 2;
        canvas.drawRect(x1 - borderWidth, rangeRect.top + borderWidth, x2 + borderWidth, rangeRect.bottom - borderWidth, paint);
    }

    private void drawHandles(Canvas canvas) {
        // The start handle sits just left of the start line and the end handle just right of the
        // end line. ACTION_DOWN hit-tests these rects, so hit areas follow the last drawn
        // position.
        int handleLeft = (int) (rangeRect.left + rangeRect.width() * startFraction - startHandleRect.width());
        int handleRight = (int) (rangeRect.left + rangeRect.width() * endFraction);
        startHandleRect.offsetTo(handleLeft, rangeRect.top);
        endHandleRect.offsetTo(handleRight, rangeRect.top);

        if (startHandle != null) {
            startHandle.setBounds(startHandleRect);
            startHandle.setState(touchTarget == ViewState.FROM ? DrawableUtil.STATE_PRESSED_ENABLED : DrawableUtil.EMPTY_STATE);
            startHandle.draw(canvas);
        }
        if (endHandle != null) {
            endHandle.setBounds(endHandleRect);
            endHandle.setState(touchTarget == ViewState.TO ? DrawableUtil.STATE_PRESSED_ENABLED : DrawableUtil.EMPTY_STATE);
            endHandle.draw(canvas);
        }
    }

    /**
     * Positions outside rangeRect are ignored rather than clamped. The start is capped at
     * endFraction - minGap and the end floored at startFraction + minGap, so minGap 0.05 with end
     * 0.5 keeps the start at or below 0.45. Any other target moves the cursor.
     */
    private void dragTo(float x) {
        if (x < rangeRect.left || x > rangeRect.right) {
            return;
        }
        if (touchTarget == ViewState.FROM) {
            setStartFraction(Math.min((x - rangeRect.left) / rangeRect.width(), endFraction - minGap), true);
        } else {
            float fraction = (x - rangeRect.left) / rangeRect.width();
            if (touchTarget == ViewState.TO) {
                setEndFraction(Math.max(fraction, startFraction + minGap), true);
            } else {
                setCursorFraction(fraction, true);
            }
        }
    }

    public float getStartFraction() {
        return startFraction;
    }

    public float getEndFraction() {
        return endFraction;
    }

    /**
     * Stores the value without clamping and notifies the listener; only dragTo clamps.
     */
    public void setStartFraction(float startFraction, boolean fromUser) {
        this.startFraction = startFraction;
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onRangeChanged(this, fromUser, startFraction, endFraction);
        }
    }

    public void setMinGap(float minGap) {
        this.minGap = minGap;
    }

    public void setRangeListener(OnRangeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * Setting the cursor from NORMAL switches to PRESSED, so playback makes the cursor visible,
     * while a handle being dragged keeps its target.
     */
    public void setCursorFraction(float cursorFraction, boolean fromUser) {
        this.cursorFraction = cursorFraction;
        if (touchTarget == ViewState.NORMAL) {
            touchTarget = ViewState.PRESSED;
        }
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onCursorChanged(this, fromUser, cursorFraction);
        }
    }

    public void setEndFraction(float endFraction, boolean fromUser) {
        this.endFraction = endFraction;
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onRangeChanged(this, fromUser, startFraction, endFraction);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blinking) {
            post(blinkRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blinkRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRange(canvas);
        drawCursor(canvas);
        drawHandles(canvas);
        drawDots(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The handle width keeps the start handle's aspect ratio at the view height, so h = 60 and
        // a 20x40 drawable give 30 px; with no start handle it is 2 px. The same width is reserved
        // on both sides of rangeRect.
        int handleWidth = startHandle != null ? h * startHandle.getIntrinsicWidth() / startHandle.getIntrinsicHeight() : 2;
        startHandleRect.set(0, 0, handleWidth, h);
        endHandleRect.set(0, 0, handleWidth, h);
        rangeRect.set(handleWidth, 0, w - handleWidth, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the dots blink or the view is disabled, touches are consumed without acting.
        if (blinking || !isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (startHandleRect.contains(x, y)) {
                    touchTarget = ViewState.FROM;
                } else if (endHandleRect.contains(x, y)) {
                    touchTarget = ViewState.TO;
                } else {
                    touchTarget = ViewState.PRESSED;
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX());
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel releases a handle without applying the last x. A cursor press stays
                // PRESSED, so the cursor remains drawn.
                if (touchTarget == ViewState.FROM || touchTarget == ViewState.TO) {
                    touchTarget = ViewState.NORMAL;
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Up applies the final x before a handle is released.
                dragTo(event.getX());
                if (touchTarget == ViewState.FROM || touchTarget == ViewState.TO) {
                    touchTarget = ViewState.NORMAL;
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Ends the loading dots: drawDots stops drawing them and touches are handled from now on.
     */
    public void setThumbnailBackground(Bitmap thumbnailBg) {
        blinking = false;
        ViewUtil.setBackground(this, new BitmapDrawable(getResources(), thumbnailBg));
    }

    /**
     * What the current touch is acting on.
     */
    private static final class ViewState {
        static final int NORMAL = 0;
        static final int PRESSED = 1;
        static final int FROM = 2;
        static final int TO = 3;
    }

    public interface OnRangeChangeListener {
        void onRangeChanged(VideoCutRangeView view, boolean fromUser, float startFraction, float endFraction);

        void onCursorChanged(VideoCutRangeView view, boolean fromUser, float cursorFraction);
    }
}
