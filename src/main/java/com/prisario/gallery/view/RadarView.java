/*
 * Draws a radar: four rings, axes and diagonals in the theme color, under a sweep-gradient disc
 * turned by a matrix. startRotation starts a main-looper Handler loop that adds 3 degrees every 20
 * ms, updates rotateMatrix and requests a redraw. stopRotation removes the pending message. The
 * view is square, using the smaller measured side, and onSizeChanged sets the radius.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import j4.ThemeManager;

public class RadarView extends View {
    private final Shader sweepShader;
    private final Paint fillPaint;
    private final Paint linePaint;
    private final Matrix rotateMatrix;
    /**
     * Accumulated rotation in degrees, applied through rotateMatrix.
     */
    private int angle = 0;
    private int radius;

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffffffff);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        // The gradient is centered on the origin, which is why onDraw first moves the canvas to
        // the view center. It runs from transparent white to the theme color around the circle.
        sweepShader = new SweepGradient(0, 0, 0x00ffffff, ThemeManager.getInstance().getCurrentTheme().getThemeColor());

        rotateMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fillPaint.setShader(null);
        // Moves the origin to the center at (radius, radius).
        canvas.translate(radius, radius);
        for (int i = 1; i <= 4; i++) {
            // Ring radii step by quarters of radius - 1; for example, radius 100 gives 24.75,
            // 49.5, 74.25 and 99.
            canvas.drawCircle(0, 0, (float) (i * 1.0 / 4 * (radius - 1)), linePaint);
        }
        canvas.drawLine(-radius, 0, radius, 0, linePaint);
        canvas.drawLine(0, radius, 0, -radius, linePaint);
        // Diagonal ends sit at radius/√2 on each axis, which lies on the outer circle; for radius
        // 100 that is about 70.7.
        canvas.drawLine(-(float) (radius / Math.sqrt(2)), -(float) (radius / Math.sqrt(2)), (float) (radius / Math.sqrt(2)), (float) (radius / Math.sqrt(2)), linePaint);
        canvas.drawLine((float) (radius / Math.sqrt(2)), -(float) (radius / Math.sqrt(2)), -(float) (radius / Math.sqrt(2)), (float) (radius / Math.sqrt(2)), linePaint);

        fillPaint.setShader(sweepShader);
        // Applied after the grid so only the sweep disc turns.
        canvas.concat(rotateMatrix);
        canvas.drawCircle(0, 0, radius, fillPaint);
    }

    private int measureSize(int orientation, int defaultValue, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // An EXACTLY spec never goes below defaultValue. Other modes use padding plus the
            // default; for example, 200 plus 10 px padding on each side gives 220.
            result = Math.max(defaultValue, specSize);
        } else {
            if (orientation == LinearLayout.HORIZONTAL) {
                result = getPaddingLeft() + getPaddingRight() + defaultValue;
            } else {
                result = getPaddingTop() + getPaddingBottom() + defaultValue;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultDimension = 200;
        int finalWidth = measureSize(LinearLayout.HORIZONTAL, defaultDimension, widthMeasureSpec);
        int finalHeight = measureSize(LinearLayout.VERTICAL, defaultDimension, heightMeasureSpec);
        // Uses the smaller side for both so the view stays square.
        int finalDimension = Math.min(finalWidth, finalHeight);
        setMeasuredDimension(finalDimension, finalDimension);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 220×300 view gives a radius of 110.
        radius = Math.min(w / 2, h / 2);
    }

    // 每20ms旋转3度
    private final Handler rotateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            angle = angle + 3;
            postInvalidate();
            rotateMatrix.reset();
            rotateMatrix.preRotate(angle, 0, 0);
            // Each tick schedules the next, so the loop runs until stopRotation removes message 1.
            rotateHandler.sendEmptyMessageDelayed(1, 20);
        }
    };

    public void startRotation() {
        // Clears any pending tick first, so repeated starts cannot run two loops and turn at
        // double speed.
        rotateHandler.removeMessages(1);
        rotateHandler.sendEmptyMessage(1);
    }

    public void stopRotation() {
        rotateHandler.removeMessages(1);
    }
}
