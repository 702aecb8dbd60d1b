/*
 * Draws a styled slider on top of the base seek bar, which supplies the track, thumb and touch
 * rectangles plus the progress, max, active and dragging state. Colors and sizes come from XML
 * attributes. The track, fill, thumb and drag halo are GradientDrawables whose bounds come from
 * those rectangles. In active mode the fill grows outward from the track's center, otherwise from
 * the start edge, mirrored for right-to-left layouts. With showText on, a value bubble above the
 * thumb fades in and out through an alpha animator.
 */
package com.prisario.photoeditor.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import com.lb.library.DensityUtil;

import ui.LayoutDirection;

import image.photoedit.photogallery.R;

public class CustomSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {

    private final GradientDrawable backgroundDrawable;
    private final GradientDrawable progressDrawable;
    private final GradientDrawable thumbDrawable;
    private final GradientDrawable thumbShadowDrawable;
    private final int backgroundColor;
    private final int progressColor;
    private final int thumbColor;
    private final int thumbShadowColor;

    private Paint textPaint;
    private Rect textBounds;
    private final boolean showText;
    private int textColor;
    private int textBubbleColor;
    private int textBubbleRadius;
    private ValueAnimator animator;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute falls back to a default when absent. Dimension defaults are raw pixels,
        // not dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        active = typedArray.getBoolean(R.styleable.CustomSeekBar_active, false);
        max = (typedArray.getInt(R.styleable.CustomSeekBar_max, 100));
        progress = (typedArray.getInt(R.styleable.CustomSeekBar_progress, 50));
        barHeight = ((int) typedArray.getDimension(R.styleable.CustomSeekBar_barHeight, 10));
        trackWidth = ((int) typedArray.getDimension(R.styleable.CustomSeekBar_trackWidth, 5f));
        thumbRadius = ((int) typedArray.getDimension(R.styleable.CustomSeekBar_thumbRadius, 20));
        // thumbSize is thumbRadius plus 3 dp; for example, a 20 px radius at 3x density gives 29.
        thumbSize = thumbRadius + DensityUtil.dp2px(context, 3);
        backgroundColor = typedArray.getInt(R.styleable.CustomSeekBar_backgroundColor, Color.GRAY);
        progressColor = typedArray.getInt(R.styleable.CustomSeekBar_progressColor, Color.BLUE);
        thumbColor = typedArray.getInt(R.styleable.CustomSeekBar_thumbColor, Color.BLUE);
        // The drag halo uses the thumb color at alpha 128 of 255, about half opacity.
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);

        showText = typedArray.getBoolean(R.styleable.CustomSeekBar_showText, false);
        textBubbleColor = typedArray.getColor(R.styleable.CustomSeekBar_textBubbleColor, 0xff414141);
        textColor = typedArray.getColor(R.styleable.CustomSeekBar_textColor, Color.WHITE);
        // Text bubble starts fully transparent and is faded in by the animator.
        textBubbleColor = ColorUtils.setAlphaComponent(textBubbleColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        typedArray.recycle();
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        // A corner radius equal to trackWidth rounds the track ends. On the OVAL drawables below,
        // the radius has no visible effect.
        backgroundDrawable.setCornerRadius(trackWidth);
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(trackWidth);
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);
        thumbShadowDrawable = new GradientDrawable();
        thumbShadowDrawable.setShape(GradientDrawable.OVAL);
        thumbShadowDrawable.setColor(thumbShadowColor);
        thumbShadowDrawable.setCornerRadius(thumbSize);
        if (showText) {
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtil.sp2px(context, 12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Placeholder only: drawTextBubble sets the bubble and text colors before each draw.
            textPaint.setColor(Color.CYAN);
            textPaint.setAntiAlias(true);
            textBounds = new Rect();
            // Created without values; animateText supplies the start and end alpha before each
            // start.
            animator = ValueAnimator.ofInt();
            animator.addUpdateListener(this);
            textBubbleRadius = DensityUtil.dp2px(context, 14);
        }
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (active) {
            // Square corners in active mode let the fill meet the center line with a straight
            // edge.
            progressDrawable.setCornerRadius(0);
            // Example with max 100 on a track from 0 to 400. Left-to-right, progress 75 fills
            // 200..300 and progress 25 fills 100..200. In RTL the spans are measured from the
            // right, so 75 fills 100..200.
            if (progress > 50) {
                if (LayoutDirection.isRtl()) {
                    progressDrawable.setBounds(
                            (int) (trackRect.right - (progress * 1.0f / max) * trackRect.width()),
                            trackRect.top, trackRect.centerX(),
                            trackRect.bottom);
                } else {
                    progressDrawable.setBounds(
                            trackRect.centerX(),
                            trackRect.top,
                            (int) (trackRect.left + (progress * 1.0f / max) * trackRect.width()),
                            trackRect.bottom);
                }
            } else {
                if (LayoutDirection.isRtl()) {
                    progressDrawable.setBounds(
                            trackRect.centerX(),
                            trackRect.top,
                            (int) (trackRect.right - (progress * 1.0f / max) * trackRect.width()),
                            trackRect.bottom);
                } else {
                    progressDrawable.setBounds(
                            (int) (trackRect.left + (progress * 1.0f / max) * trackRect.width()),
                            trackRect.top, trackRect.centerX(),
                            trackRect.bottom);
                }
            }
        } else {
            // Restores rounded ends, because active mode may have cleared the radius on an earlier
            // draw.
            progressDrawable.setCornerRadius(trackWidth);
            if (LayoutDirection.isRtl()) {
                progressDrawable.setBounds(
                        (int) (trackRect.right - (progress * 1.0f / max) * trackRect.width()),
                        trackRect.top, trackRect.right,
                        trackRect.bottom);
            } else {
                progressDrawable.setBounds(trackRect.left, trackRect.top,
                        (int) (trackRect.left + (progress * 1.0f / max) * trackRect.width()),
                        trackRect.bottom);
            }
        }
        progressDrawable.draw(canvas);
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // The halo is drawn only while dragging, and it is sized by touchRect rather than
        // thumbRect.
        if (dragging) {
            thumbShadowDrawable.setBounds(touchRect);
            thumbShadowDrawable.draw(canvas);
        }
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
    }

    public void animateText(boolean animate) {
        if (showText) {
            // true fades the bubble in from alpha 0 to 255, and false fades it out. Calling start
            // again restarts from the new start value.
            if (animate) {
                animator.setIntValues(0, 255);
            } else {
                animator.setIntValues(255, 0);
            }
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only the alpha changes; the red, green and blue of both colors are kept, so the XML
        // colors survive repeated fades.
        int alpha = (int) animation.getAnimatedValue();
        textColor = Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        textBubbleColor = Color.argb(alpha, Color.red(textBubbleColor), Color.green(textBubbleColor), Color.blue(textBubbleColor));
        // While the view is pressed no redraw is requested here; the new alpha shows on the next
        // redraw triggered elsewhere.
        if (!isPressed()) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showText) drawTextBubble(canvas);
    }

    private void drawTextBubble(Canvas canvas) {
        String text = String.valueOf(progress);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textPaint.setColor(textBubbleColor);
        float centerX = thumbRect.centerX();
        // A negative y places the bubble above the view's top edge, so it is visible only where
        // the parent does not clip to this view.
        canvas.drawCircle(centerX, -textBubbleRadius, textBubbleRadius, textPaint);
        textPaint.setColor(textColor);
        // Adding half the text bounds height to the bubble center's y centers the digits
        // vertically in the circle.
        canvas.drawText(text, centerX, -textBubbleRadius + textBounds.height() / 2.0f, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Only the background bounds are fixed here; the fill and thumb bounds are reset on every
        // draw.
        backgroundDrawable.setBounds(trackRect);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The disabled state greys the fill and thumb but leaves the background color unchanged.
        // Re-enabling restores the XML colors.
        if (enabled) {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setColor(thumbColor);
        } else {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setColor(Color.GRAY);
        }
        invalidate();
    }
}
