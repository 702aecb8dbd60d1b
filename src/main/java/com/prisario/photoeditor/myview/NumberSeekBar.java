/*
 * Seek bar that shows its current progress as a number inside a circle floating above the thumb
 * position. Circle and text colors come from theme attributes but start fully transparent.
 * animateFade drives their shared alpha through a ValueAnimator, and each update rewrites both
 * colors and repaints.
 */
package com.prisario.photoeditor.myview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.ColorUtils;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;

public class NumberSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {
    private Paint textPaint;
    private Rect textBounds;
    private int circleRadius;
    private ValueAnimator animator;
    private int circleColor, textColor;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.numberSeekBar, 0, 0);
        circleColor = ta.getColor(R.styleable.numberSeekBar_circleColor, 0xFF414141);
        textColor = ta.getColor(R.styleable.numberSeekBar_textColor, -1);
        // Alpha is forced to 0 so the bubble stays invisible until animateFade(true) runs.
        circleColor = ColorUtils.setAlphaComponent(circleColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        ta.recycle();

        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.sp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.CYAN);
        textPaint.setAntiAlias(true);

        textBounds = new Rect();
        animator = ObjectAnimator.ofInt();
        animator.addUpdateListener(this);
        circleRadius = DensityUtil.dp2px(context, 14);
    }

    public void animateFade(boolean in) {
        if (in) {
            animator.setIntValues(0, 255);
        } else {
            animator.setIntValues(255, 0);
        }
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        textColor = Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        circleColor = Color.argb(alpha, Color.red(circleColor), Color.green(circleColor), Color.blue(circleColor));
        // While the bar is pressed the update does not invalidate, so the new alpha shows at the
        // next redraw.
        if (!isPressed()) {
            invalidate();
        }
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnabled()) {
            String text = getProgress() + "";
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textPaint.setColor(circleColor);
            // Position assumes equal left and right padding: width 500, padding 20, progress 30 of
            // 100 gives 460*30/100 + 20 = 158.
            float x = (float) ((getWidth() - getPaddingLeft() * 2) * getProgress()) / getMax() + getPaddingLeft();
            // Negative y puts the bubble 1.5 radii above the view's top edge, so it is seen only
            // where the parent does not clip drawing to child bounds.
            float y = -circleRadius * 3f / 2f;
            // The circle center is raised by half the text height so that the text baseline at y
            // falls near the circle's middle.
            canvas.drawCircle(x, y - textBounds.height() / 2f, circleRadius, textPaint);
            textPaint.setColor(textColor);
            canvas.drawText(text, x, y, textPaint);
        }
    }
}
