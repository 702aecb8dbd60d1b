/*
 * Draws a slider with only a track and its filled part. The thumb drawable is read but only sizes
 * the inset at the track ends and is never drawn. A touch down sets progress from the finger
 * position, and each move then shifts it by the finger's delta since the last applied point, held
 * in lastTouch. setProgressInternal clamps to 0..max and rebuilds trackRect and progressRect
 * through layoutTracks. Unlike SeekBar, there is no listener, no animation and no RTL handling.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;

import image.photoedit.photogallery.R;

public class SeekBarNoThumb extends View {

    private boolean vertical = false, showTicks = false;
    private int max = 1000, progress = 0;

    private final Rect trackRect = new Rect();
    private final Rect progressRect = new Rect();
    /**
     * Last point that changed progress, or the touch-down point. A move that yields no whole step
     * leaves it unchanged, so small moves add up until they reach one step.
     */
    private final PointF lastTouch = new PointF();

    private int trackThickness = 0;
    private boolean pressed;

    /**
     * stateDrawable only receives the enabled or disabled state in setEnabled.
     */
    private Drawable thumb, trackDrawable, stateDrawable;
    private Paint tickPaint, textPaint;
    private int minValue, maxValue;

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.SeekBarNoThumb);
        thumb = a.getDrawable(R.styleable.SeekBarNoThumb_seekThumb);
        stateDrawable = a.getDrawable(R.styleable.SeekBarNoThumb_seekState);
        trackDrawable = a.getDrawable(R.styleable.SeekBarNoThumb_seekTrack);
        progress = a.getInt(R.styleable.SeekBarNoThumb_seekProgress, progress);
        trackThickness = a.getDimensionPixelOffset(R.styleable.SeekBarNoThumb_seekTrackThickness, trackThickness);
        max = a.getInt(R.styleable.SeekBarNoThumb_seekMax, max);
        vertical = a.getBoolean(R.styleable.SeekBarNoThumb_seekVertical, vertical);
        showTicks = a.getBoolean(R.styleable.SeekBarNoThumb_seekShowTicks, showTicks);
        a.recycle();
        setEnabled(isEnabled());
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawTrack(canvas);
        drawLabel(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutTracks(w, h);
    }

    /**
     * Changes from code are not marked as from the user, so they always relayout and redraw even
     * when the value is unchanged.
     */
    @Keep
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressedState(true);
            updateFromTouch(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning before lastTouch is updated keeps the old anchor when the move produced no
            // step. For example, with 10 px per step, two 4 px moves give 0 and then 8 px (still
            // 0), and a third reaches 12 px, giving 1.
            if (!dragBy(event.getX() - lastTouch.x, event.getY() - lastTouch.y))
                return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            setPressedState(false);
            return true;
        } else {
            return true;
        }
        lastTouch.set(event.getX(), event.getY());
        return true;
    }

    /**
     * Maps x from the track's left edge, or y upward from its bottom, to progress as a user
     * change. With track left 20, width 500, max 1000 and x 270, progress is 250 / 500 * 1000 =
     * 500.
     */
    private void updateFromTouch(float x, float y) {
        int progress;
        if (!vertical && (x < -8 || x > 8))
            progress = (int) ((x - trackRect.left) / trackRect.width() * max);
        else if (vertical)
            progress = (int) ((trackRect.bottom - y) / trackRect.height() * max);
        else return;
        setProgressInternal(progress, true);
    }

    /**
     * Converts a pixel delta to progress units by truncating toward zero rather than rounding. The
     * vertical delta is negated because progress grows upward.
     */
    private boolean dragBy(float dx, float dy) {
        int diff;
        if (!vertical)
            diff = (int) (dx * max / trackRect.width());
        else
            diff = -(int) (dy * max / trackRect.height());

        if (diff != 0) {
            setProgressInternal(progress + diff, true);
            return true;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (stateDrawable != null)
            stateDrawable.setState(enabled ? DrawableUtil.STATE_ENABLED : DrawableUtil.STATE_DISABLED);
        super.setEnabled(enabled);
    }

    /**
     * Draws 31 horizontal lines starting at the track top. Every fifth line spans the full padded
     * width and the others only its middle half.
     */
    private void drawTicks(Canvas canvas) {
        if (!showTicks) return;
        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1);
            tickPaint.setColor(0xFF434347);
        }
        final float leftTickMargin = getPaddingLeft();
        final float rightTickMargin = getWidth() - getPaddingRight();
        final float leftTickNoLabelMargin = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 4.0f;
        final float rightTickNoLabelMargin = leftTickNoLabelMargin + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
        int tickCount = 30;
        float tickMargin = trackRect.top;
        float tickSpacing = (trackRect.height() - 2 * tickMargin) / tickCount;
        for (int i = 0; i <= tickCount; i++) {
            if (i % 5 == 0) canvas.drawLine(leftTickMargin, tickMargin, rightTickMargin, tickMargin, tickPaint);
            else
                canvas.drawLine(leftTickNoLabelMargin, tickMargin, rightTickNoLabelMargin, tickMargin, tickPaint);
            tickMargin += tickSpacing;
        }
    }

    /**
     * For a ClipDrawable, the level is multiplied and then divided by the same track length, so it
     * equals progress * 10000 / max; 250 of 1000 gives 2500. A non-layer drawable is stretched to
     * progressRect, so only the filled part is painted.
     */
    private void drawTrack(Canvas canvas) {
        if (trackDrawable == null)
            return;
        Drawable track = trackDrawable;
        if (track instanceof LayerDrawable) {
            LayerDrawable layers = ((LayerDrawable) track);

            Drawable bg = layers.findDrawableByLayerId(android.R.id.background);
            if (bg != null) {
                bg.setBounds(trackRect);
                bg.draw(canvas);
            }
            track = layers.findDrawableByLayerId(android.R.id.progress);
            if (track == null)
                return;
            if (!isEnabled())
                track.setState(DrawableUtil.STATE_DISABLED);
            else
                track.setState(DrawableUtil.STATE_ENABLED);
            if (track instanceof ClipDrawable) {
                track.setBounds(trackRect);
                float level = !vertical ? progress * 10000.0f / max * trackRect.width() : progress * 10000.0f / max * trackRect.height();
                track.setLevel((int) (level / (!vertical ? trackRect.width() : trackRect.height())));
            } else
                ((LayerDrawable) trackDrawable).findDrawableByLayerId(android.R.id.progress).setBounds(progressRect);
        } else {
            trackDrawable.setBounds(progressRect);
            track = trackDrawable;
        }
        track.draw(canvas);
    }

    /**
     * Without a thumb, the label sits near the start. Horizontally it is 16 px plus half the text
     * width from the left, held inside the right padding. Vertically the top-padding bound always
     * wins, because the other term is negative.
     */
    private void drawLabel(Canvas canvas) {
        if (!isPressed())
            return;
        String text = getLabelText();
        if (text == null)
            return;
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 20.0f));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        final float labelMargin = 8;
        final float bubbleMargin = 16;
        float tx, ty;
        if (vertical) {
            float tickHeight = textPaint.getTextSize();
            tx = getWidth() / 2.0f;
            ty = Math.max(getPaddingTop() + tickHeight / 2 + labelMargin, -bubbleMargin - tickHeight / 2);
            ty = DensityUtil.getBaseline(textPaint, ty);
        } else {
            float tickWidth = textPaint.measureText(text);
            tx = Math.min(getWidth() - getPaddingRight() - tickWidth / 2 - labelMargin, bubbleMargin + tickWidth / 2);
            ty = getHeight() / 2.0f;
            ty = DensityUtil.getBaseline(textPaint, ty);
        }
        canvas.drawText(text, tx, ty, textPaint);
    }

    public int getMax() {
        return max;
    }

    /**
     * Values below 1 fall back to 1000. Progress is cut to the new max and the layout is rebuilt.
     */
    public void setMax(int max) {
        if (max < 1) max = 1000;
        if (this.max != max) {
            this.max = max;
            if (progress > max) progress = max;
            layoutTracks(getWidth(), getHeight());
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Maps progress linearly onto minValue..maxValue. For example, min -100, max 100 and progress
     * 750 of 1000 give 50, shown as "+50". Negative values keep their own minus sign.
     */
    private String getLabelText() {
        if (minValue == 0 && maxValue == 0)
            return null;
        if (minValue >= maxValue)
            return null;
        int value = (int) (minValue + (maxValue - minValue) * (progress / (float) max));
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /**
     * Same clamping as SeekBar, but nobody is notified. User changes equal to the current value
     * are skipped.
     */
    private void setProgressInternal(int progress, boolean fromUser) {
        if (progress < 0)
            progress = 0;
        if (progress > max)
            progress = max;
        if (fromUser && this.progress == progress)
            return;
        this.progress = progress;
        layoutTracks(getWidth(), getHeight());
        invalidate();
    }

    /**
     * No relayout is needed, because the rectangles do not depend on the track drawable.
     */
    public void setTrackDrawable(Drawable drawable) {
        this.trackDrawable = drawable;
        invalidate();
    }

    /**
     * Kept apart from View.setPressed. The flag only controls whether the label is drawn.
     */
    private void setPressedState(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    /**
     * Returns early while the size is zero. The track is the padded length minus one thumb extent,
     * centred across the view with trackThickness. For example, width 600 and height 40 with no
     * padding and no thumb give thumbWidth 40 and a track from x 20, 560 wide, 10 thick (40 / 4)
     * at y 15.
     */
    private void layoutTracks(int w, int h) {
        if (w == 0 || h == 0)
            return;
        if (trackThickness == 0) trackThickness = h / 4;
        float ratio;
        if (max > 0)
            ratio = (float) progress / max;
        else ratio = 0;

        if (!vertical) {
            int thumbWidth;
            if (thumb == null) thumbWidth = h - getPaddingTop() - getPaddingBottom();
            else
                thumbWidth = (int) (thumb.getIntrinsicWidth() / (float) thumb.getIntrinsicHeight() * (h - getPaddingTop() - getPaddingBottom()));
            trackRect.set(0, 0, w - getPaddingLeft() - getPaddingRight() - thumbWidth, trackThickness);
            trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (h - trackThickness) / 2);
            progressRect.set(trackRect);
            progressRect.right = (int) (trackRect.left + trackRect.width() * ratio);

        } else {
            int thumbHeight = w - getPaddingLeft() - getPaddingRight();
            if (thumb != null)
                thumbHeight = (int) (thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth() * thumbHeight);
            trackRect.set(0, 0, trackThickness, h - getPaddingTop() - getPaddingBottom() - thumbHeight);
            trackRect.offsetTo((w - trackThickness) / 2, getPaddingTop() + thumbHeight / 2);
            progressRect.set(trackRect);
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * ratio);
        }
    }
}
