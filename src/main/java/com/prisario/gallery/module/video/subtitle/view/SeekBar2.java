/*
 * A custom slider view that draws an optional set of tick lines, a track with its filled part, a
 * thumb with an optional overlay and bubble, and a signed value label, and turns touches into a
 * progress value from 0 to max. layoutTrack turns the view size and the current progress into
 * trackBounds, progressBounds, thumbBounds and bubbleBounds, and onDraw paints only from those
 * rectangles, so updateProgress, applyProgress and setMax each rerun layoutTrack and invalidate. A
 * press jumps to the touched point, and moves then shift progress by drag distance times
 * sensitivity, with optional snapping to fixed marks. Progress changes, presses and releases are
 * reported to one SeekBarListener.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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
import androidx.core.graphics.drawable.DrawableCompat;

import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import ia.ShapeUtil;

import j4.ThemeManager;

import image.photoedit.photogallery.R;

public class SeekBar2 extends View {
    /**
     * onProgressChanged gets fromUser true from touch handling and setUserProgress, and false from
     * setProgress. onStopTrackingTouch fires on every up or cancel, even when the press began
     * outside the thumb hit box and no start was reported.
     */
    public interface SeekBarListener {
        void onProgressChanged(SeekBar2 seek, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBar2 seek);

        void onStartTrackingTouch(SeekBar2 seek);
    }

    private Drawable progressDrawable, thumbDrawable, thumbOverlay, bubbleDrawable;
    private final Rect trackBounds = new Rect();
    private final Rect progressBounds = new Rect();
    private final Rect thumbBounds = new Rect();
    private final Rect bubbleBounds = new Rect();
    private boolean pressed;
    private final PointF lastTouch = new PointF();
    private boolean vertical, showTicks;
    /**
     * Read from attributes in the constructor without a range check; setMax turns values below 1
     * into 1000.
     */
    private int max = 1000;
    private int progress;
    /**
     * Share of max covered by a drag across the whole track. The constructor overwrites it with 1
     * through setDurationSensitivity(false, ...).
     */
    private float sensitivity = 0.02f;

    /**
     * Turns a pixel delta since lastTouch into a progress delta. It returns false when the step
     * truncates to 0, so onTouchEvent keeps the old point and small moves add up.
     */
    private boolean handleDrag(float dx, float dy) {
        int value;
        if (!vertical) {
            // Example: dx 10, sensitivity 1, max 1000, track width 500 gives 10 * 1 * 1000 / 500 =
            // 20. A dx of 0.2 gives 0.4, which truncates to 0.
            value = (int) (dx * sensitivity * max / trackBounds.width());
        } else {
            // Negated because screen y grows downward while progress grows upward, so dragging up
            // (dy < 0) raises progress.
            value = -(int) (dy * sensitivity * max / trackBounds.height());
        }
        if (value != 0) {
            updateProgress(progress + value, true);
            return true;
        }
        return false;
    }

    private boolean touchAnywhere = true;

    /**
     * The hit box reaches 40 raw pixels beyond the thumb on every side, with no density scaling.
     */
    private boolean isThumbHit(float x, float y) {
        return x >= thumbBounds.left - 40 && x <= thumbBounds.right + 40
            && y >= thumbBounds.top - 40 && y <= thumbBounds.bottom + 40;
    }

    /**
     * Maps the touch to a progress value in proportion to its place on the track. A touch on the
     * thumb (with 8 px of slack horizontally and none vertically) leaves progress unchanged, so
     * pressing the thumb does not shift it.
     */
    private void seekToTouch(float x, float y) {
        if (!vertical) {
            if (x < thumbBounds.left - 8 || x > thumbBounds.right + 8) {
                // Example: track left 20, width 400, max 1000, x 120 gives 100 / 400 * 1000 = 250.
                // Touches past either end give values outside 0..max, which updateProgress clamps.
                updateProgress((int) ((x - trackBounds.left) / trackBounds.width() * max), true);
            }
            return;
        }
        if (y < thumbBounds.top || y > thumbBounds.bottom) {
            // Measured up from the track bottom, so the top end of the track is max.
            updateProgress((int) ((trackBounds.bottom - y) / trackBounds.height() * max), true);
        }
    }

    private Paint tickPaint;

    /**
     * Draws 31 horizontal lines. Every fifth line runs across the full padded width and the rest
     * span only its middle half.
     */
    private void drawTicks(Canvas canvas) {
        if (!showTicks) {
            return;
        }
        // Created lazily on the first draw with ticks, then reused for each later frame.
        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1f);
            tickPaint.setColor(0xff434347);
        }
        float left, right, centerLeft, centerRight;
        left = getPaddingLeft();
        right = getWidth() - getPaddingRight();
        // centerLeft sits a quarter of the content width in from the left padding, and centerRight
        // adds half the width, so the short ticks cover the middle half.
        centerLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 4f;
        centerRight = centerLeft + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        int tick = 30, small = 5;
        float y = thumbBounds.height() / 2f + trackBounds.top;
        // The step is (track height - 2 * y) / 30, with y the starting line: the track top plus
        // half the thumb height.
        float deltaY = (trackBounds.height() - 2f * y) / tick;
        for (int i = 0; i < tick + 1; i++) {
            if (i % small == 0) {
                canvas.drawLine(left, y, right, y, tickPaint);
            } else {
                canvas.drawLine(centerLeft, y, centerRight, y, tickPaint);
            }
            y += deltaY;
        }
    }

    /**
     * For a LayerDrawable, the background layer fills the whole track and the progress layer is
     * drawn on top. Any other drawable is drawn into progressBounds.
     */
    private void drawProgress(Canvas canvas) {
        if (progressDrawable == null) {
            return;
        }
        Drawable drawable = progressDrawable;
        if (progressDrawable instanceof LayerDrawable) {
            Drawable trackDrawable = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.background);
            if (trackDrawable != null) {
                trackDrawable.setBounds(trackBounds);
                trackDrawable.draw(canvas);
            }
            drawable = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
            if (drawable != null) {
                // The state is set on every draw, so enabling or disabling the view shows up at
                // the next invalidate without any other hook.
                if (!isEnabled()) {
                    drawable.setState(DrawableUtil.STATE_DISABLED);
                } else {
                    drawable.setState(DrawableUtil.STATE_ENABLED);
                }
                if (drawable instanceof ClipDrawable) {
                    drawable.setBounds(trackBounds);
                    if (!vertical) {
                        // A ClipDrawable level runs from 0 to 10000 and is scaled down by half a
                        // thumb so the fill ends under the thumb. Example: progress 500, max 1000,
                        // track width 400, thumb width 40 gives 5000 * 380 / 400 = 4750.
                        drawable.setLevel((int) (progress * 10000f / max * (trackBounds.width() - thumbBounds.width() / 2) / trackBounds.width()));
                    } else {
                        drawable.setLevel((int) (progress * 10000f / max * (trackBounds.height() - thumbBounds.height() / 2) / trackBounds.height()));
                    }
                } else {
                    drawable.setBounds(progressBounds);
                }
            } else {
                // With no progress layer, only the background layer is drawn.
                return;
            }
        } else {
            progressDrawable.setBounds(progressBounds);
        }
        drawable.draw(canvas);
    }

    private Paint textPaint;

    /**
     * Shown only while pressed and only when getValueText returns text.
     */
    private void drawValueLabel(Canvas canvas) {
        if (!isPressed()) {
            return;
        }
        String data = getValueText();
        if (data == null) {
            return;
        }
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(DensityUtil.sp2px(getContext(), 20f));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float x, y;
        if (vertical) {
            float textSize = textPaint.getTextSize();
            x = getWidth() / 2f;
            // In vertical mode the label sits 16 px above the thumb but no higher than the top
            // padding plus half the text size plus 8.
            y = DensityUtil.getBaseline(textPaint, Math.max(getPaddingTop() + textSize / 2f + 8, thumbBounds.top - 16 - textSize / 2f));
        } else {
            float textWidth = textPaint.measureText(data);
            // In horizontal mode the label sits 16 px right of the thumb, capped so its right edge
            // stays 8 px inside the right padding.
            x = Math.min(getWidth() - getPaddingRight() - textWidth / 2f - 8, thumbBounds.right + 16 + textWidth / 2f);
            y = DensityUtil.getBaseline(textPaint, getHeight() / 2f);
        }
        canvas.drawText(data, x, y, textPaint);
    }

    private int rangeStart, rangeEnd;

    /**
     * Maps progress linearly onto rangeStart..rangeEnd. It returns null, so no label is drawn,
     * when both bounds are 0 or the range is empty or reversed.
     */
    private String getValueText() {
        if (rangeStart == 0 && rangeEnd == 0) {
            return null;
        }
        if (rangeStart >= rangeEnd) {
            return null;
        }
        // Example: range -50..50, max 1000, progress 750 gives 0.75 * 100 - 50 = 25, shown as
        // "+25". Zero and negative values carry no plus sign.
        int value = (int) (progress / (float) max * (rangeEnd - rangeStart) + rangeStart);
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /**
     * Drawn in the order bubble (only while pressed), thumb, overlay, so the overlay ends up on
     * top. While enabled, thumb and overlay always get the pressed-enabled state, whether or not a
     * touch is in progress.
     */
    private void drawThumbs(Canvas canvas) {
        if (bubbleDrawable != null && isPressed()) {
            if (!isEnabled()) {
                bubbleDrawable.setState(DrawableUtil.STATE_DISABLED);
            } else {
                bubbleDrawable.setState(DrawableUtil.STATE_PRESSED_ENABLED);
            }
            bubbleDrawable.setBounds(bubbleBounds);
            bubbleDrawable.draw(canvas);
        }
        if (thumbDrawable != null) {
            if (!isEnabled()) {
                thumbDrawable.setState(DrawableUtil.STATE_DISABLED);
            } else {
                thumbDrawable.setState(DrawableUtil.STATE_PRESSED_ENABLED);
            }
            thumbDrawable.setBounds(thumbBounds);
            thumbDrawable.draw(canvas);
        }
        if (thumbOverlay != null) {
            if (!isEnabled()) {
                thumbOverlay.setState(DrawableUtil.STATE_DISABLED);
            } else {
                thumbOverlay.setState(DrawableUtil.STATE_PRESSED_ENABLED);
            }
            thumbOverlay.setBounds(thumbBounds);
            thumbOverlay.draw(canvas);
        }
    }

    // Wide snap window used while pressing down
    private int snapToMark(int progress) {
        // Snaps to 75, 175, 275 or 375 within ±15. Example: 190 becomes 175 and 200 stays 200. The
        // marks are 100 apart, so the windows never overlap.
        if (progress >= 75 - 15 && progress <= 75 + 15) {
            progress = 75;
        } else if (progress >= 175 - 15 && progress <= 175 + 15) {
            progress = 175;
        } else if (progress >= 275 - 15 && progress <= 275 + 15) {
            progress = 275;
        } else if (progress >= 375 - 15 && progress <= 375 + 15) {
            progress = 375;
        }
        return progress;
    }

    // Narrower snap window used on release
    private int snapToMarkStrict(int progress) {
        // Same marks within ±10. Example: 188 stays 188 here, although the press-time window would
        // turn it into 175.
        if (progress >= 75 - 10 && progress <= 75 + 10) {
            progress = 75;
        } else if (progress >= 175 - 10 && progress <= 175 + 10) {
            progress = 175;
        } else if (progress >= 275 - 10 && progress <= 275 + 10) {
            progress = 275;
        } else if (progress >= 375 - 10 && progress <= 375 + 10) {
            progress = 375;
        }
        return progress;
    }

    private boolean snapToStep;

    /**
     * Clamps to 0..max like updateProgress, but always relays out and reports with fromUser true,
     * even when the value did not change.
     */
    private void applyProgress(int newProgress) {
        if (newProgress < 0) {
            newProgress = 0;
        }
        this.progress = newProgress > max ? max : newProgress;
        layoutTrack(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    private boolean drawThumbs = true;

    /**
     * The flag backs the isPressed override, so bubble and label visibility follow it rather than
     * View's own pressed state. invalidate shows or hides them.
     */
    private void setPressedState(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    private SeekBarListener listener;

    private final boolean fixedRatio;
    /**
     * In layoutTrack the thumb's cross size is the content height (or width when vertical) divided
     * by aspectRatio, or by 2 when fixedRatio is set.
     */
    private final float aspectRatio;

    /**
     * Used as the track's thickness. When 0, the first layoutTrack sets it to a quarter of the
     * view height, in both orientations.
     */
    private int thumbSize = 0;
    private int thumbPosition;

    private void layoutTrack(int w, int h) {
        // Skipped before the view has a size. onSizeChanged runs it again once one is known.
        if (w == 0 || h == 0) {
            return;
        }
        if (thumbSize == 0) {
            thumbSize = h / 4;
        }
        float progressRatio;
        // Guards the division, since max read from attributes is not range-checked.
        if (max > 0) {
            progressRatio = progress / (float) max;
        } else {
            progressRatio = 0;
        }
        if (!vertical) {
            int thumbHeight = h - getPaddingTop() - getPaddingBottom();
            if (!fixedRatio) {
                thumbHeight = (int) (thumbHeight / aspectRatio);
            } else {
                thumbHeight = (int) (thumbHeight / 2f);
            }
            int thumbWidth = thumbHeight;
            if (thumbDrawable != null) {
                thumbWidth = (int) (thumbDrawable.getIntrinsicWidth() / (float) thumbDrawable.getIntrinsicHeight() * thumbHeight);
            }
            // The track is shortened by one thumb width and shifted right by half of it, so the
            // thumb centre stays inside the view at 0 and at max. Example: w 500, no padding, h
            // 100, aspectRatio 1, square thumb gives thumb 100x100, track x 50..450, thickness 25
            // at top 37, and at progress 0.5 a thumb left edge of 200.
            trackBounds.set(0, 0, w - getPaddingLeft() - getPaddingRight() - thumbWidth, thumbSize);
            trackBounds.offsetTo(getPaddingLeft() + thumbWidth / 2, (h - thumbSize) / 2);
            progressBounds.set(trackBounds);
            progressBounds.right = (int) (trackBounds.left + trackBounds.width() * progressRatio);
            thumbBounds.set(0, 0, thumbWidth, thumbHeight);
            thumbBounds.offsetTo(progressBounds.right - thumbWidth / 2, (h - thumbBounds.height()) / 2);
            thumbPosition = progressBounds.right;
            // The bubble is sized from the full content height, not the reduced thumb height.
            thumbHeight = h - getPaddingTop() - getPaddingBottom();
            thumbWidth = thumbHeight;
            if (bubbleDrawable != null) {
                thumbWidth = (int) (bubbleDrawable.getIntrinsicWidth() / (float) bubbleDrawable.getIntrinsicHeight() * thumbHeight);
            }
            bubbleBounds.set(0, 0, thumbWidth, thumbHeight);
            bubbleBounds.offsetTo(progressBounds.right - thumbWidth / 2, (h - bubbleBounds.height()) / 2);
        } else {
            int thumbWidth = w - getPaddingLeft() - getPaddingRight();
            if (!fixedRatio) {
                thumbWidth = (int) (thumbWidth / aspectRatio);
            } else {
                thumbWidth = (int) (thumbWidth / 2f);
            }
            int thumbY = thumbWidth;
            if (thumbDrawable != null) {
                thumbY = (int) (thumbDrawable.getIntrinsicHeight() / (float) thumbDrawable.getIntrinsicWidth() * thumbWidth);
            }
            // Vertical mode: the track is shortened by the thumb height and centred horizontally,
            // and the filled part grows up from the bottom.
            trackBounds.set(0, 0, thumbSize, h - getPaddingTop() - getPaddingBottom() - thumbY);
            trackBounds.offsetTo((w - thumbSize) / 2, getPaddingTop() + thumbY / 2);
            progressBounds.set(trackBounds);
            progressBounds.top = (int) (trackBounds.bottom - trackBounds.height() * progressRatio);
            thumbBounds.set(0, 0, thumbWidth, thumbY);
            thumbBounds.offsetTo((w - thumbBounds.width()) / 2, progressBounds.top - thumbY / 2);
            thumbPosition = (w - thumbBounds.width()) / 2 + thumbWidth / 2;
            thumbWidth = w - getPaddingLeft() - getPaddingRight();
            thumbY = thumbWidth;
            if (bubbleDrawable != null) {
                thumbY = (int) (bubbleDrawable.getIntrinsicHeight() / (float) bubbleDrawable.getIntrinsicWidth() * thumbWidth);
            }
            bubbleBounds.set(0, 0, thumbWidth, thumbY);
            bubbleBounds.offsetTo((w - bubbleBounds.width()) / 2, progressBounds.top - thumbY / 2);
        }
    }

    public void setDurationSensitivity(boolean auto, long duration) {
        if (auto) {
            // Example: track width 400 and duration 100000 give min(400 * 100 / 100000, 1) = 0.4.
            // Before layout the width is 0, which gives 0, replaced by 0.3.
            sensitivity = Math.min(trackBounds.width() * 100 / (duration * 1f), 1f);
            if (sensitivity == 0) {
                sensitivity = 0.3f;
            }
        } else {
            sensitivity = 1;
        }
    }

    /**
     * Reads drawables, progress, max, track size and mode flags from attributes, then replaces the
     * progress drawable with a rounded rect in the current theme colour and tints it.
     */
    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.SEEK_BAR2);
        thumbDrawable = typedArray.getDrawable(R.styleable.SEEK_BAR2_THUMB);
        thumbOverlay = typedArray.getDrawable(R.styleable.SEEK_BAR2_THUMB_OVERLAY);
        progressDrawable = typedArray.getDrawable(R.styleable.SEEK_BAR2_PROGRESS_DRAWABLE);
        bubbleDrawable = typedArray.getDrawable(R.styleable.SEEK_BAR2_BUBBLE_DRAWABLE);
        progress = typedArray.getInt(R.styleable.SEEK_BAR2_PROGRESS, progress);
        thumbSize = typedArray.getDimensionPixelOffset(R.styleable.SEEK_BAR2_THUMB_SIZE, thumbSize);
        max = typedArray.getInt(R.styleable.SEEK_BAR2_MAX, max);
        vertical = typedArray.getBoolean(R.styleable.SEEK_BAR2_VERTICAL, vertical);
        showTicks = typedArray.getBoolean(R.styleable.SEEK_BAR2_SHOW_TICKS, showTicks);
        fixedRatio = typedArray.getBoolean(R.styleable.SEEK_BAR2_FIXED_RATIO, false);
        aspectRatio = typedArray.getFloat(R.styleable.SEEK_BAR2_ASPECT_RATIO, 1f);
        // Recycled only after every attribute has been read.
        typedArray.recycle();
        // Pushes the initial enabled state into thumbOverlay through the setEnabled override.
        setEnabled(isEnabled());
        setDurationSensitivity(false, 100L);
        int color = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        setProgressDrawable(ShapeUtil.createRoundRect(0x4DFFFFFF, color, DensityUtil.dp2px(getContext(), 4f)));
        setTint(ColorStateList.valueOf(color));
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    /**
     * Drawn bottom to top: ticks, track and fill, thumbs, then the label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawProgress(canvas);
        if (drawThumbs) {
            drawThumbs(canvas);
        }
        drawValueLabel(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutTrack(w, h);
    }

    /**
     * A disabled view returns false and gets no further events in the gesture. Every other path
     * returns true, so this view keeps the gesture even when a press misses the thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchAnywhere) {
                setPressedState(true);
                seekToTouch(event.getX(), event.getY());
                if (snapToStep) {
                    // Snapping runs after the jump. applyProgress reports again, even when the
                    // snap did not change the value.
                    progress = snapToMark(progress);
                    applyProgress(progress);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            } else if (isThumbHit(event.getX(), event.getY())) {
                setPressedState(true);
                seekToTouch(event.getX(), event.getY());
                if (snapToStep) {
                    progress = snapToMark(progress);
                    applyProgress(progress);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            } else {
                // The press missed the thumb, so pressed stays false and later moves are ignored.
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The last point is only moved once the accumulated drag has changed the progress
            if (!pressed || !handleDrag(event.getX() - lastTouch.x, event.getY() - lastTouch.y)) {
                return true;
            }
        } else {
            // The listener hears the stop before the release-time snap, then gets the snapped
            // value through onProgressChanged.
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                setPressedState(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                if (snapToStep) {
                    progress = snapToMarkStrict(progress);
                    applyProgress(progress);
                }
            }
            // Up, cancel and other actions return here without updating lastTouch.
            return true;
        }
        // Reached after a down and after moves that changed progress.
        lastTouch.set(event.getX(), event.getY());
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (thumbOverlay != null) {
            thumbOverlay.setState(enabled ? DrawableUtil.STATE_ENABLED : DrawableUtil.STATE_DISABLED);
        }
        super.setEnabled(enabled);
    }

    @Keep
    public void setProgress(int newProgress) {
        updateProgress(newProgress, false);
    }

    @Keep
    public void setUserProgress(int newProgress) {
        updateProgress(newProgress, true);
    }

    /**
     * Does not notify the listener, even when it lowers progress.
     */
    public void setMax(int max) {
        if (max < 1) {
            max = 1000;
        }
        if (this.max != max) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            layoutTrack(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekListener(SeekBarListener l) {
        this.listener = l;
    }

    /**
     * Example: max 1000 and 1200 gives 1000. A user-sourced call that matches the current value
     * returns without relayout or callback.
     */
    protected void updateProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (fromUser && this.progress == progress) {
            return;
        }
        this.progress = progress;
        layoutTrack(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        invalidate();
    }

    /**
     * Affects only touch handling. setProgress and setUserProgress never snap.
     */
    public void setSnapToStep(boolean snapToStep) {
        this.snapToStep = snapToStep;
    }

    /**
     * The colours tint only the overlay. The bubble is always tinted with R.color.WHITE. The
     * wrapped drawables replace the fields, so later setState calls reach the wrappers.
     */
    public void setTint(ColorStateList colors) {
        if (thumbOverlay != null) {
            thumbOverlay = DrawableCompat.wrap(thumbOverlay);
            DrawableCompat.setTintList(thumbOverlay, colors);
            thumbOverlay.setState(isEnabled() ? DrawableUtil.STATE_ENABLED : DrawableUtil.STATE_DISABLED);
            postInvalidate();
        }
        if (bubbleDrawable != null) {
            bubbleDrawable = DrawableCompat.wrap(bubbleDrawable);
            DrawableCompat.setTintList(bubbleDrawable, ColorStateList.valueOf(getResources().getColor(R.color.WHITE)));
            bubbleDrawable.setState(isEnabled() ? DrawableUtil.STATE_ENABLED : DrawableUtil.STATE_DISABLED);
            postInvalidate();
        }
    }
}
