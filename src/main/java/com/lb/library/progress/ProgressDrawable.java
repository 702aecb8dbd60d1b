/*
 * Draws a single ring whose stroke fades from transparent to white around the centre through a
 * SweepGradient, with its size fixed at construction. CommenProgressView creates it at its own
 * width and height and calls isDifferentSize after a resize to decide whether a new one is needed.
 * Alpha and colour filter changes go straight to the paint.
 */
package com.lb.library.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

/**
 * 绘制的圆形图标
 */
public final class ProgressDrawable extends Drawable {

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * Drawable的宽高
     */
    private int width;
    private int height;

    /**
     * 构造方法
     */
    public ProgressDrawable(int width, int height, int strokeWidth) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.width = width;
        this.height = height;
        // 设置渐变
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, Color.TRANSPARENT, Color.WHITE);
        this.paint.setShader(sweepGradient);
    }

    public final boolean isDifferentSize(int width, int height) {
        return width != this.width || height != this.height;
    }

    /**
     * 绘制方法
     */
    @Override
    public final void draw(Canvas canvas) {
        int resetWidth = width / 2;
        int resetHeight = height / 2;
        // The radius subtracts the stroke width because the stroke straddles the path; this keeps
        // the ring inside the bounds. For example, 100x80 with stroke 12 gives centre (50, 40) and
        // radius (80 - 12) / 2 = 34.
        canvas.drawCircle(resetWidth, resetHeight, (Math.min(width, height) - this.paint.getStrokeWidth()) / 2, this.paint);
    }

    /**
     * 获取透明度
     */
    @Override
    public final int getOpacity() {
        return 0xff - Color.alpha(this.paint.getColor());
    }

    /**
     * 设置透明度
     */
    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    /**
     * 设置颜色过滤器
     */
    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

}
