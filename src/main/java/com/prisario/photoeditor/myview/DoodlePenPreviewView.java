/*
 * Previews the doodle brush as a white round dot, without blur, on a translucent dark disc
 * centered in the view. The pen width can be set directly in pixels or as a percentage mapped onto
 * the view width.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * 涂鸦画笔的预览View
 */
public class DoodlePenPreviewView extends View {
    private int width;
    private int height;
    private Paint penPaint;
    private Paint circlePaint;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0x80191919);
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setDither(true);
        penPaint.setColor(0xffffffff);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 30) + 5);
    }

    public void setPenWidthPercent(float widthPercent) {
        // Maps 0..100 onto 10%..90% of the view width: with width 200 and 50 percent, the stroke
        // is 20 + 80 = 100 px. This uses the width stored by onSizeChanged, which is 0 before
        // layout.
        penPaint.setStrokeWidth(width * 0.1f + width * 0.8f * widthPercent / 100f);
        invalidate();
    }

    public void setPenWidth(float width) {
        penPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, circlePaint);
        // The round cap makes the point a dot whose diameter is the stroke width.
        canvas.drawPoint(width / 2f, height / 2f, penPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }
}
