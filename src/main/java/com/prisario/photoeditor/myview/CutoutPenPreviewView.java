/*
 * Previews the cutout brush as a single white dot on a translucent dark disc that fills the view
 * width. The dot's diameter is the pen's stroke width, and a blur mask filter softens its edge.
 * Callers set the width and blur radius, each of which triggers a redraw. The size from
 * onSizeChanged places the disc and dot at the center.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * 智能抠图的模糊笔预览View
 */
public class CutoutPenPreviewView extends View {

    private int width;
    private int height;
    private Paint penPaint;
    private Paint circlePaint;

    public CutoutPenPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutPenPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0x80191919);
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setDither(true);
        penPaint.setColor(0xffffffff);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStyle(Paint.Style.STROKE);
        // Default before any setter: 30dp plus 5 pixels wide, with a 4dp blur.
        penPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 30) + 5);
        penPaint.setMaskFilter(new BlurMaskFilter(DensityUtil.dp2px(getContext(), 4), BlurMaskFilter.Blur.NORMAL));
    }

    public void setPenWidth(float width) {
        penPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBlurRadius(float radius) {
        penPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, circlePaint);
        // With a round cap, a point stroke is drawn as a filled dot whose diameter equals the
        // stroke width.
        canvas.drawPoint(width / 2f, height / 2f, penPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }
}
