/*
 * Draws a horizontal ruler of 51 ticks labelled -25 to 25 that slides under a fixed centre dot,
 * and reports a value in [-25, 25] as the user drags it. The tick layout comes from the fixed
 * measured size. onDraw shifts every tick by the current progress and fades ticks far from the
 * centre. Touch moves turn finger movement into progress changes sent to OnProgressListener, and
 * code can also set progress, with or without a short animation.
 */
package com.prisario.photoeditor.myview.editor.transform;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;

public class TransformSeekBar extends View {

    private int measuredWidth;
    private int measuredHeight;

    private Paint tickPaint;
    private TextPaint textPaint;

    /**
     * Pixel sizes converted from dp: tickTop is the label band above the ticks, tickLength the
     * long-tick height, and tickGap plus tickStrokeWidth the spacing between tick centres.
     */
    private int tickTop;
    private int tickLength;
    private int tickGap;
    private int tickStrokeWidth;
    private int indicatorOffset;
    private int indicatorRadius;

    private int tickCount;
    /**
     * Tick positions at progress 0; index 25 is the centre tick, labelled 0.
     */
    private float[] tickPositions;
    private Rect textBounds;
    private String labelText;

    /**
     * Kept within [-25, 25]; it equals the label of the tick shown under the centre dot.
     */
    private float progress;
    private float rangeSpan;
    /**
     * Screen x positions 10 tick spacings either side of the centre; ticks between them are fully
     * opaque.
     */
    private float leftFadeStart;
    private float rightFadeStart;

    private float lastTouchX;
    private OnProgressListener listener;
    private ObjectAnimator progressAnimator;

    public TransformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickCount = 51;
        tickPositions = new float[tickCount];
        textBounds = new Rect();
        progress = 0;
        setBackground(null);
        tickTop = DensityUtil.dp2px(context, 15);
        tickLength = DensityUtil.dp2px(context, 20);
        tickStrokeWidth = DensityUtil.dp2px(context, 1.5f);
        tickGap = DensityUtil.dp2px(context, 8);
        indicatorOffset = DensityUtil.dp2px(context, 14);
        indicatorRadius = DensityUtil.dp2px(context, 2.5f);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeWidth(tickStrokeWidth);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(tickStrokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.sp2px(context, 6));
    }

    /**
     * Needs measuredWidth, so onMeasure calls it after setting the size.
     */
    private void layoutTicks() {
        tickPositions[25] = measuredWidth / 2f;
        for (int i = 0; i < tickCount; i++) {
            if (i < 25) {
                tickPositions[i] = tickPositions[25] - (25 - i) * (tickGap + tickStrokeWidth);
            } else if (i > 25) {
                tickPositions[i] = tickPositions[25] + (i - 25) * (tickGap + tickStrokeWidth);
            }
        }
        // rangeSpan is the distance from the centre tick to an end tick, 25 spacings, so progress
        // p shifts the ruler by p spacings.
        rangeSpan = 25 * (tickGap + tickStrokeWidth);
        leftFadeStart = measuredWidth / 2f - 10 * (tickGap + tickStrokeWidth);
        rightFadeStart = measuredWidth / 2f + 10 * (tickGap + tickStrokeWidth);
    }

    // ticks outside the central range fade out towards the edges
    private void updateTickColor(float offset) {
        // Ticks inside the fade bounds are opaque. Outside them, alpha starts near 127 at the
        // bound and falls linearly to 0 at a third of rangeSpan, about 8.3 spacings, further out.
        int alpha = 255;
        if (offset < 0) {
            alpha = (int) ((1 - Math.abs(offset - leftFadeStart) / (rangeSpan / 3)) * 255 / 2);
        } else if (0 <= offset && offset < leftFadeStart) {
            alpha = (int) ((1 - Math.abs(leftFadeStart - offset) / (rangeSpan / 3)) * 255 / 2);
        } else if (leftFadeStart <= offset && offset <= rightFadeStart) {
            alpha = 255;
        } else if (rightFadeStart < offset) {
            alpha = (int) ((1 - Math.abs(offset - rightFadeStart) / (rangeSpan / 3)) * 255 / 2);
        } else {
            return;
        }
        int color = Color.argb(alpha, 255, 255, 255);
        tickPaint.setColor(color);
        textPaint.setColor(color);
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    private void onDrag(float deltaX) {
        // One tick spacing of finger movement changes progress by 2, so the ruler slides two
        // spacings in the same direction as the finger; dragging left raises the value.
        progress += -deltaX / 2 / rangeSpan * 100;
        if (progress < -25) {
            progress = -25;
        }
        if (progress > 25) {
            progress = 25;
        }
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setProgressAnimated(float progress, boolean animated) {
        // The target is clamped to [-25, 25] before it is animated or set, and in both cases
        // listeners get fromUser false.
        if (progress < -25) {
            progress = -25;
        }
        if (progress > 25) {
            progress = 25;
        }
        if (animated) {
            // Drives the private setProgress through a Property wrapper named "progress".
            // The listener hears the target value at once, not each frame.
            progressAnimator = ObjectAnimator.ofFloat(this, new Property<TransformSeekBar, Float>(Float.class, "progress") {
                @Override
                public Float get(TransformSeekBar object) {
                    return object.progress;
                }

                @Override
                public void set(TransformSeekBar object, Float value) {
                    object.setProgress(value);
                }
            }, this.progress, progress);
            // Animates from the current progress to the target over 200 ms.
            progressAnimator.setDuration(200);
            progressAnimator.start();
            if (listener != null) {
                listener.onProgressChanged(this, progress, false);
            }
        } else {
            setProgress(progress);
            if (listener != null) {
                listener.onProgressChanged(this, progress, false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x;
        for (int i = 0; i < tickCount; i++) {
            // Shifting by progress / 25 * rangeSpan moves each tick by progress spacings, which
            // brings the tick labelled with the progress value to the centre.
            x = tickPositions[i] - progress / 25 * rangeSpan;
            // Colour is set for each tick before it is drawn; this also replaces the indicator
            // colour that tickPaint keeps from the previous frame.
            updateTickColor(x);
            float startY;
            float endY;
            // Every fifth tick is long and labelled with its offset from the centre.
            if (i % 5 == 0) {
                labelText = String.valueOf(i - 25);
                textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                // The baseline sits at half of tickTop plus the text height, which centres the
                // label in the band above the ticks: tickTop 45 and text height 12 give a baseline
                // of 28.5.
                canvas.drawText(labelText, x, tickTop - (tickTop - textBounds.height()) / 2f, textPaint);
                startY = tickTop;
                endY = tickTop + tickLength;
            } else {
                // Short ticks cover the middle half of a long tick's height.
                startY = tickTop + tickLength / 4f;
                endY = tickTop + tickLength * 3 / 4f;
            }
            canvas.drawLine(x, startY, x, endY, tickPaint);
        }
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.INDICATOR));
        // The indicator dot is centred horizontally, midway down the band below the ticks.
        canvas.drawCircle(getWidth() / 2f, tickTop + tickLength + indicatorOffset / 2f, indicatorRadius, tickPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored: the bar is always 30 tick spacings wide, showing about 15
        // ticks either side of the centre, and as tall as the label band, the ticks and the
        // indicator band together.
        measuredWidth = 30 * (tickGap + tickStrokeWidth);
        measuredHeight = tickTop + tickLength + indicatorOffset;
        setMeasuredDimension(measuredWidth, measuredHeight);
        layoutTicks();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://dispatch start tracking
                lastTouchX = event.getX();
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - lastTouchX;
                onDrag(deltaX);
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://dispatch stop tracking
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the move and up events coming after a down.
        return true;
    }

    /**
     * fromUser is true only for drags; the start and stop calls bracket each touch.
     */
    public interface OnProgressListener {
        void onProgressChanged(TransformSeekBar transformSeekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(TransformSeekBar transformSeekBar);

        void onStopTrackingTouch(TransformSeekBar transformSeekBar);
    }
}
