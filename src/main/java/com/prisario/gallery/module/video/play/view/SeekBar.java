/*
 * Draws a custom slider by computing track, filled-progress and thumb rectangles from the view
 * size and current progress, then painting ticks, track, thumb and an optional value label in that
 * order. Touch handling, setProgress and the animator all end in setProgressInternal, which clamps
 * progress to 0..max, rebuilds the rectangles with layoutTracks, invalidates and notifies the
 * listener. The thumb rectangle from layoutTracks is also used for hit testing on touch down, so
 * layout (first run from onSizeChanged) must happen before touches mean anything. Horizontal
 * layout mirrors for right-to-left directions, and vertical layout fills from the bottom up.
 */
package com.prisario.gallery.module.video.play.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import ia.DebugConfig;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import util.RtlUtil;

import p6.ThemeDrawables;

import image.photoedit.photogallery.R;

public class SeekBar extends View {

    /**
     * When true the track runs top to bottom and progress fills upward from the bottom edge.
     */
    protected boolean vertical = false;

    // 是否绘制刻度线，这里只支持绘制竖直方向的。
    protected boolean showTicks = false;

    /**
     * Upper bound of progress. setMax turns values below 1 into 100, but the value read from the
     * attribute is taken as is.
     */
    protected int max = 100;
    protected int progress = 0;
    /**
     * Pixels trimmed from each side of the thumb rectangle to get the overlay bounds in
     * drawThumbs.
     */
    protected int thumbInset = 0;

    /**
     * These rectangles are recomputed by layoutTracks on every size or progress change: the full
     * track, its filled part and the thumb. onTouchEvent and updateFromTouch also hit-test against
     * thumbRect.
     */
    protected final Rect trackRect = new Rect();
    protected final Rect progressRect = new Rect();
    protected final Rect thumbRect = new Rect();
    /**
     * Scratch rectangle reused for the overlay bounds so drawing allocates nothing per frame.
     */
    protected final Rect insetRect = new Rect();
    /**
     * View bounds minus padding, the area all other rectangles are laid out in.
     */
    protected final Rect contentRect = new Rect();

    /**
     * Zero means unset: layoutTracks then fixes it to a quarter of the height seen at the first
     * layout and keeps that value on later size changes.
     */
    protected int trackThickness = 0;
    /**
     * Own pressed flag, returned by isPressed and set by setPressed. It picks the thumb state and
     * decides whether the label is drawn.
     */
    protected boolean pressed;

    protected Drawable thumb;
    protected Drawable thumbOverlay;
    protected Drawable trackDrawable;
    protected Paint tickPaint;
    protected Paint textPaint;
    protected float textSize;
    // While true, the next progress update is applied directly without animation.
    protected boolean canAnimate = true;
    /**
     * Range the label maps progress onto. With both zero, or min not below max, getLabelText
     * returns null and no label is drawn.
     */
    protected int minValue, maxValue;
    /**
     * When true a touch down anywhere jumps the progress there. When false, tracking starts only
     * on a touch inside thumbRect. The value is loaded from the canAnimate attribute.
     */
    protected boolean jumpToTouch = true;

    protected int touchMode = 0;

    /**
     * Gesture callbacks: start when tracking begins on a touch down, progress changes from both
     * touch and code (fromUser tells them apart), and stop on any later non-move action while
     * pressed.
     */
    public static interface SeekBarListener {
        public void onStartTrackingTouch(SeekBar seekBar);

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        public void onStopTrackingTouch(SeekBar seekBar);
    }

    protected SeekBarListener listener;
    /**
     * Kept so a new animated set can cancel one still running. It drives setProgressInner through
     * the progressInner property name.
     */
    protected ObjectAnimator animator;

    /**
     * Reads all configuration from the SeekBar styleable. setEnabled(isEnabled()) pushes the
     * initial enabled state into the overlay drawable, and missing thumb or track drawables fall
     * back to theme defaults.
     */
    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.SeekBar);
        thumb = a.getDrawable(R.styleable.SeekBar_thumb);
        thumbOverlay = a.getDrawable(R.styleable.SeekBar_thumbOverlay);
        thumbInset = (int) a.getDimension(R.styleable.SeekBar_thumbOverlayInset, thumbInset);

        trackDrawable = a.getDrawable(R.styleable.SeekBar_progressDrawable);
        progress = a.getInt(R.styleable.SeekBar_android_progress, progress);
        trackThickness = a.getDimensionPixelOffset(R.styleable.SeekBar_trackThickness, trackThickness);
        max = a.getInt(R.styleable.SeekBar_maxProgress, max);
        vertical = a.getBoolean(R.styleable.SeekBar_vertical, vertical);
        jumpToTouch = a.getBoolean(R.styleable.SeekBar_canAnimate, jumpToTouch);
        showTicks = a.getBoolean(R.styleable.SeekBar_showTicks, showTicks);
        textSize = a.getDimension(R.styleable.SeekBar_textSize, DensityUtil.dpToPx(context, 20.0f));
        touchMode = a.getInt(R.styleable.SeekBar_touchMode, touchMode);
        a.recycle();

        setEnabled(isEnabled());

        if (thumb == null) {
            thumb = ThemeDrawables.defaultThumb(getContext());
        }

        if (trackDrawable == null) {
            trackDrawable = ThemeDrawables.defaultTrack(getContext(), false);
        }
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawTrack(canvas);
        drawThumbs(canvas);
        drawLabel(canvas);
    }

    /**
     * Passes the view's layout direction to each drawable before measuring, so auto-mirrored
     * drawables flip in right-to-left layouts. Measuring itself is left to View.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (thumb != null) {
            DrawableCompat.setLayoutDirection(thumb, getLayoutDirection());
        }

        if (thumbOverlay != null) {
            DrawableCompat.setLayoutDirection(thumbOverlay, getLayoutDirection());
        }

        if (trackDrawable != null) {
            DrawableCompat.setLayoutDirection(trackDrawable, getLayoutDirection());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * All rectangles depend on the size, so they are rebuilt here. Otherwise the first draw would
     * use empty rectangles.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutTracks(w, h);
    }

    @Keep
    public void setProgressInner(int progress) {
        setProgressInternal(progress, false);
    }

    /**
     * Returns false when disabled so touches pass through. Otherwise the whole gesture is
     * consumed. Any action other than down or move, such as up or cancel, ends tracking if it was
     * active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (DebugConfig.enabled) {
                Log.e("lebing", "onTouchEvent :" + RtlUtil.isRtl(this));
            }
            if (jumpToTouch) {
                setPressed(true);
                updateFromTouch(event.getX(), event.getY());
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            } else {
                // Without jump-to-touch, the gesture starts only if the finger lands on the thumb.
                // Touches elsewhere leave pressed false, so later moves are ignored.
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    setPressed(true);
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pressed) {
                // Touch mode 1 moves the thumb straight to the touch point, other modes drag it.
                if (touchMode != 1) {
                    // Drag mode measures the finger's offset from the progress edge (top when
                    // vertical, right end, or left end in RTL). For example, with that edge at x
                    // 300 and the finger at 340 on a 400 px track with max 100, dragBy adds 10.
                    float x, y;
                    if (isVertical()) {
                        x = progressRect.centerX();
                        y = progressRect.top;
                    } else {
                        x = RtlUtil.isRtl(this) ? progressRect.left : progressRect.right;
                        y = progressRect.centerY();
                    }
                    dragBy(event.getX() - x, event.getY() - y);
                } else updateFromTouch(event.getX(), event.getY());
            }
        } else {
            if (pressed) {
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
            }
        }

        return true;
    }

    /**
     * Maps a touch point to a progress value and applies it as a user change. Taps within the
     * thumb (with 8 px horizontal slack) return early, so touching the thumb itself does not move
     * it. Points past the track ends are clamped later by setProgressInternal.
     */
    protected void updateFromTouch(float x, float y) {
        int progress;
        if (vertical || (x >= thumbRect.left - 8 && x <= thumbRect.right + 8)) {
            if (!vertical || (y >= thumbRect.top && y <= thumbRect.bottom)) {
                return;
            }
            // Vertical progress runs from the bottom up over the full track height: with track
            // height 200 and y = 80, progress = (bottom - 80) / 200 * max.
            progress = (int) ((trackRect.bottom - y) / trackRect.height() * max);
        } else if (RtlUtil.isRtl(this)) {
            // In RTL, progress is measured from the right edge of the track.
            progress = (int) ((trackRect.right - x) / trackRect.width() * max);
        } else {
            // With track left 20, width 400, max 100 and x 120: (120 - 20) / 400 * 100 = 25.
            progress = (int) ((x - trackRect.left) / trackRect.width() * max);
        }
        setProgressInternal(progress, true);
    }


    /**
     * Converts a pixel delta to progress units, rounded to the nearest step, and returns whether a
     * change was requested. The sign flips in RTL, and flips vertically because screen y grows
     * downward while progress grows upward. For example, dy -20 on a 200 px track with max 100
     * gives +10.
     */
    protected boolean dragBy(float dx, float dy) {
        int diff;
        if (!vertical) {
            diff = Math.round(dx * max / trackRect.width());
            if (RtlUtil.isRtl(this))
                diff *= -1;
        } else {
            diff = -Math.round(dy * max / trackRect.height());
        }

        if (diff != 0) {
            setProgressInternal(progress + diff, true);
            return true;
        }
        return false;
    }

    /**
     * Only the overlay gets its state here. The thumb and track states are set at draw time from
     * isEnabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (thumbOverlay != null) {
            thumbOverlay.setState(enabled ? DrawableUtil.STATE_ENABLED : DrawableUtil.STATE_DISABLED);
        }
        super.setEnabled(enabled);
    }

    public void setOnSeekBarChangeListener(SeekBarListener l) {
        this.listener = l;
    }

    public boolean isVertical() {
        return vertical;
    }

    /**
     * Draws 31 horizontal lines starting half a thumb height below the track top. Every fifth line
     * spans the full padded width and the rest only its middle half. For example, at width 400
     * with no padding the short lines run from 100 to 300.
     */
    protected void drawTicks(Canvas canvas) {
        if (!showTicks) {
            return;
        }
        // The paint is created lazily on the first draw that needs ticks.
        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1);
            tickPaint.setColor(0xFF434347);
        }
        final float leftTickMargin = getPaddingStart();
        final float rightTickMargin = getWidth() - getPaddingEnd();
        final float leftTickNoLabelMargin = getPaddingStart() + (getWidth() - getPaddingStart() - getPaddingEnd()) / 4.0f;
        final float rightTickNoLabelMargin = leftTickNoLabelMargin + (getWidth() - getPaddingStart() - getPaddingEnd()) / 2.0f;
        int tickCount = 30;
        float tickMargin = thumbRect.height() / 2.0f + trackRect.top;
        float tickSpacing = (trackRect.height() - 2 * tickMargin) / tickCount;
        for (int i = 0; i <= tickCount; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(leftTickMargin, tickMargin, rightTickMargin, tickMargin, tickPaint);
            } else {
                canvas.drawLine(leftTickNoLabelMargin, tickMargin, rightTickNoLabelMargin, tickMargin, tickPaint);
            }
            tickMargin += tickSpacing;
        }
    }

    /**
     * With a LayerDrawable, the background layer is drawn over the whole track and then the
     * progress layer. A ClipDrawable progress layer is clipped by level, where 0..10000 is scaled
     * from progress (25 of 100 gives 2500). Any other progress layer is stretched to progressRect.
     * A non-layer drawable is drawn over the whole track.
     */
    protected void drawTrack(Canvas canvas) {
        if (trackDrawable == null) {
            return;
        }
        Drawable track = trackDrawable;
        if (track instanceof LayerDrawable) {
            LayerDrawable layers = ((LayerDrawable) track);
            Drawable bg = layers.findDrawableByLayerId(android.R.id.background);
            if (bg != null) {
                bg.setBounds(trackRect);
                bg.draw(canvas);
            }
            track = layers.findDrawableByLayerId(android.R.id.progress);
            if (track == null) {
                return;
            }
            if (!isEnabled()) {
                track.setState(DrawableUtil.STATE_DISABLED);
            } else {
                track.setState(DrawableUtil.STATE_ENABLED);
            }
            if (track instanceof ClipDrawable) {
                track.setBounds(trackRect);
                float level = progress * 10000.0f / max;
                track.setLevel((int) level);
            } else {
                ((LayerDrawable) trackDrawable).findDrawableByLayerId(android.R.id.progress).setBounds(progressRect);
            }
        } else {
            track.setBounds(trackRect);
            track = trackDrawable;
        }
        track.draw(canvas);
    }

    /**
     * Draws the value only while pressed. When vertical, the text is centred horizontally and sits
     * 16 px above the thumb, held below the top padding. When horizontal, it sits 16 px right of
     * the thumb, held inside the end padding.
     */
    protected void drawLabel(Canvas canvas) {
        if (!isPressed()) {
            return;
        }
        String text = getLabelText();
        if (text == null) {
            return;
        }
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        final float labelMargin = 8;
        final float bubbleMargin = 16;
        float tx, ty;
        if (vertical) {
            float tickHeight = textPaint.getTextSize();
            tx = getWidth() / 2.0f;
            ty = Math.max(getPaddingTop() + tickHeight / 2 + labelMargin, thumbRect.top - bubbleMargin - tickHeight / 2);
            ty = DensityUtil.getBaseline(textPaint, ty);
        } else {
            float tickWidth = textPaint.measureText(text);
            tx = Math.min(getWidth() - getPaddingEnd() - tickWidth / 2 - labelMargin, thumbRect.right + bubbleMargin + tickWidth / 2);
            ty = getHeight() / 2.0f;
            ty = DensityUtil.getBaseline(textPaint, ty);
        }
        canvas.drawText(text, tx, ty, textPaint);
    }

    /**
     * Values below 1 fall back to 100. Progress is cut down to the new max and the layout is
     * rebuilt, without notifying the listener.
     */
    public void setMax(int max) {
        if (max < 1) {
            max = 100;
        }
        if (this.max != max) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            layoutTracks(getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * Thumb and overlay states are chosen on every draw from enabled and pressed. The overlay is
     * drawn on top, shrunk by thumbInset on each side, so a 40x40 thumb with inset 6 gives a 28x28
     * overlay.
     */
    protected void drawThumbs(Canvas canvas) {
        if (thumb != null) {
            if (!isEnabled()) {
                thumb.setState(DrawableUtil.STATE_DISABLED);
            } else {
                if (isPressed()) {
                    thumb.setState(DrawableUtil.STATE_PRESSED_ENABLED);
                } else {
                    thumb.setState(DrawableUtil.STATE_ENABLED);
                }
            }
            thumb.setBounds(thumbRect);
            thumb.draw(canvas);
        }
        if (thumbOverlay != null) {
            if (!isEnabled()) {
                thumbOverlay.setState(DrawableUtil.STATE_DISABLED);
            } else {
                if (isPressed()) {
                    thumbOverlay.setState(DrawableUtil.STATE_PRESSED_ENABLED);
                } else {
                    thumbOverlay.setState(DrawableUtil.STATE_ENABLED);
                }
            }
            insetRect.set(thumbRect);
            insetRect.inset(thumbInset, thumbInset);
            thumbOverlay.setBounds(insetRect);
            thumbOverlay.draw(canvas);
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Maps progress linearly onto minValue..maxValue. For example, min -50, max 50 and progress 75
     * of 100 give -50 + 100 * 0.75 = 25, shown as "+25", or "25+" in RTL where the sign follows
     * the number. Zero is shown unsigned as "0".
     */
    protected String getLabelText() {
        if (minValue == 0 && maxValue == 0) {
            return null;
        }
        if (minValue >= maxValue) {
            return null;
        }
        int value = (int) (minValue + (maxValue - minValue) * (progress / (float) max));
        if (value == 0) {
            return "0";
        }
        if (RtlUtil.isRtl(SeekBar.this)) {
            int abs = Math.abs(value);
            return value > 0 ? abs + "+" : abs + "-";
        } else {
            return value > 0 ? "+" + value : String.valueOf(value);
        }
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, false);
    }

    /**
     * The first call of any kind, and every non-animated call, applies the value directly and
     * clears canAnimate, so only later animated requests animate. Those cancel any running
     * animator and animate from the current progress to the target over 800 ms through
     * setProgressInner.
     */
    public void setProgressAnimated(int progress, boolean animate) {
        if (!animate || canAnimate) {
            canAnimate = false;
            setProgressInternal(progress, false);
            return;
        }
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "progressInner", this.progress, progress);
        animator.setDuration(800);
        animator.start();
    }

    /**
     * Clamps to 0..max, so -5 becomes 0 and 150 with max 100 becomes 100. User changes equal to
     * the current value are dropped. Changes from code always relayout, redraw and notify.
     */
    protected void setProgressInternal(int progress, boolean fromUser) {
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
        layoutTracks(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    /**
     * Does not call super, so only this flag and a redraw change, not View's own pressed state.
     */
    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    /**
     * Returns early while the size is still zero. The thumb takes the full content height
     * (horizontal) or width (vertical) and keeps its intrinsic aspect ratio. The track is inset by
     * half the thumb so the thumb centre can reach each end.
     */
    protected void layoutTracks(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }

        if (trackThickness == 0) {
            trackThickness = h / 4;
        }

        final Rect contentRect = this.contentRect;
        contentRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());

        float ratio;
        // Guards against division by zero when max came from the attribute as 0 or less.
        if (max > 0) {
            ratio = (float) progress / max;
        } else {
            ratio = 0;
        }

        if (!vertical) {
            int thumbWidth;
            if (thumb == null) {
                thumbWidth = contentRect.height();
            } else {
                thumbWidth = (int) (thumb.getIntrinsicWidth() / (float) thumb.getIntrinsicHeight()
                        * contentRect.height());
            }
            trackRect.set(contentRect);
            // For example, content 400x40 with a 20x20 thumb gives thumbWidth 40 and a 360 px
            // track starting 20 px in. Progress 50 of 100 then ends the fill and centres the thumb
            // 180 px along.
            trackRect.inset(thumbWidth / 2, (contentRect.height() - trackThickness) / 2);
            progressRect.set(trackRect);
            // In RTL the fill grows leftward from the right end.
            if (RtlUtil.isRtl(this)) {
                progressRect.left = (int) (trackRect.right - trackRect.width() * ratio);
            } else {
                progressRect.right = (int) (trackRect.left + trackRect.width() * ratio);
            }
            thumbRect.set(0, 0, thumbWidth, contentRect.height());
            thumbRect.offsetTo(RtlUtil.isRtl(this) ? progressRect.left - thumbWidth / 2 : progressRect.right - thumbWidth / 2, trackRect.centerY() - thumbRect.height() / 2);
        } else {
            // The vertical layout is the same with axes swapped, and the fill and thumb move up
            // from the bottom.
            int thumbHeight = contentRect.width();
            if (thumb != null) {
                thumbHeight = (int) (thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth()
                        * thumbHeight);
            }
            trackRect.set(contentRect);
            trackRect.inset((contentRect.width() - trackThickness) / 2, thumbHeight / 2);
            progressRect.set(trackRect);
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * ratio);
            thumbRect.set(0, 0, contentRect.width(), thumbHeight);
            thumbRect.offsetTo(trackRect.centerX() - thumbRect.width() / 2, progressRect.top - thumbHeight / 2);
        }
    }
}
