/*
 * A seek bar that, when centered, draws its fill from the middle of the track toward the thumb, so
 * values read as offsets either side of the middle. It labels the value with a text bubble above
 * the thumb. In centered mode onDraw paints the track, fill and thumb itself; otherwise the stock
 * drawing is used. The bubble and text colors start with zero alpha, so the label stays invisible
 * until animateAlpha fades it in, and onAnimationUpdate rewrites both colors on each frame.
 */
package com.prisario.photoeditor.myview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;

public class DoubleOriSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {

    private Drawable progressDrawable, fillDrawable;
    private int barHeight, thumbRadius, textColor, thumbColor;
    private Paint textPaint;
    private Rect textBounds;
    private boolean centered;
    private ValueAnimator alphaAnimator;

    public DoubleOriSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed left-to-right, as every position computed in onDraw is measured from the left
        // padding.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // A separate copy of the track drawable, so setting its bounds here does not change the
        // one the base class draws.
        progressDrawable = getProgressDrawable().getConstantState().newDrawable();
        fillDrawable = new ColorDrawable(context.getResources().getColor(R.color.seekBarProgress));
        barHeight = DensityUtil.dp2px(context, 6);
        centered = true;
        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.sp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.CYAN);
        textPaint.setAntiAlias(true);
        textBounds = new Rect();
        // Values are set on each animateAlpha call, so the same animator is reused for showing and
        // hiding.
        alphaAnimator = ObjectAnimator.ofInt();
        alphaAnimator.addUpdateListener(this);
        thumbColor = 0x00414141;
        textColor = 0x00ffffff;
        thumbRadius = DensityUtil.dp2px(context, 14);
    }

    public void animateAlpha(boolean show) {
        if (show)
            alphaAnimator.setIntValues(0, 255);
        else
            alphaAnimator.setIntValues(255, 0);
        alphaAnimator.start();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (Integer) animation.getAnimatedValue();
        textColor = Color.argb(alpha, 255, 255, 255);
        thumbColor = Color.argb(alpha, 0x41, 0x41, 0x41);
        // While pressed, no redraw is requested here; the new colors appear on the next draw.
        if (!isPressed())
            invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (centered) {
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int top = (getHeight() - barHeight) >> 1;
            progressDrawable.setBounds(getPaddingLeft(), top, getPaddingLeft() + width, top + barHeight);
            progressDrawable.draw(canvas);
            // Example with max 100 and track width 400: progress 75 gives scale 0.75, so the fill
            // runs from 200 to 300 past the left padding. Progress 25 gives a fill from 100 to
            // 200, ending at the middle.
            float scale = (float) getProgress() / (float) getMax();
            if (getProgress() > getMax() / 2)
                fillDrawable.setBounds(getPaddingLeft() + width / 2, top, getPaddingLeft() + (int) (scale * width), top + barHeight);
            else
                fillDrawable.setBounds(getPaddingLeft() + (int) (scale * width), top, getPaddingLeft() + width / 2, top + barHeight);
            fillDrawable.draw(canvas);
            if (getThumb() != null) {
                int state = canvas.save();
                canvas.translate(getPaddingRight() - getThumbOffset(), getPaddingTop());
                getThumb().draw(canvas);
                canvas.restoreToCount(state);
            }
        } else {
            super.onDraw(canvas);
        }
        if (isEnabled()) {
            // Centered mode shows the offset from the middle: progress 75 of 100 shows 25, and
            // progress 20 shows -30.
            String text = "" + (centered ? getProgress() - getMax() / 2 : getProgress());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textPaint.setColor(thumbColor);
            // The bubble's x follows progress across the width less twice the left padding. The
            // text baseline sits two thumb radii above the view's vertical middle, and the circle
            // is drawn half the text height above that baseline.
            float circleX = (float) ((getWidth() - getPaddingLeft() * 2) * getProgress()) / (float) getMax() + getPaddingLeft();
            float circleY = getHeight() / 2f - thumbRadius * 2;
            canvas.drawCircle(circleX, circleY - textBounds.height() / 2f, thumbRadius, textPaint);
            textPaint.setColor(textColor);
            canvas.drawText(text, circleX, circleY, textPaint);
        }
    }
}
