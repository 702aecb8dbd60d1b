/*
 * Paints a "New" label on a colored band turned 45 degrees, like a corner ribbon. onMeasure
 * squares the view toward its smaller offered side and onSizeChanged places the band. onDraw then
 * rotates and shifts the canvas before drawing the band and the centered text.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

public class NewTagView extends View {
    private RectF bounds;
    private Rect textBounds;
    private Paint fillPaint;
    private TextPaint textPaint;
    private String text = "New";

    public NewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFF5430);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setTextSize(DensityUtil.sp2px(context, 16));
        bounds = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Rotation is about the center; the next shift, applied in rotated coordinates, moves the
        // band from h/4..h/2 up to the top quarter, so h = 80 draws the band over 0..20.
        canvas.rotate(-45f, getWidth() / 2f, getHeight() / 2f);
        canvas.translate(0, -getHeight() / 4f);
        canvas.drawRect(bounds, fillPaint);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline sits half the spare height above the band's bottom: a 20 px band with 12 px
        // text puts it 4 px above the bottom.
        canvas.drawText(text, bounds.centerX(), bounds.bottom - (bounds.height() - textBounds.height()) / 2f, textPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the larger side is clamped to the smaller one with EXACTLY, and the other keeps its
        // original mode: an offer of 100x60 yields a width spec of exactly 60.
        int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, h / 4f, w, h / 2f);
    }
}
