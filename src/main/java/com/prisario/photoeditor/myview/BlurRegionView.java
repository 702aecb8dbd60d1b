/*
 * Draws the outline of a blur region over an image: a solid inner boundary and a dashed outer
 * boundary. The boundaries are either two concentric circles or two pairs of full-width horizontal
 * lines around a center row. setRegion stores the center and radius and rebuilds both paths, which
 * onDraw then strokes. Both paints start fully transparent, so nothing shows until fadeIn animates
 * their shared alpha up through BORDER_ALPHA, and fadeOut runs it back down. setShapeMode only
 * stores the mode, so a change appears after the next setRegion call.
 */
package com.prisario.photoeditor.myview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * 模糊区域图像的View
 */
public class BlurRegionView extends View {

    private float centerX;
    private float centerY;
    private float radius;

    private final static int SHAPE_CIRCLE = 0; // 圆形
    /**
     * 0 selects circles; any other value selects horizontal lines.
     */
    private int shapeMode = 0;

    private Path innerPath;
    private Path outerPath;
    private Paint borderPaint;
    private Paint dashPaint;

    private int alpha = 0;
    private ObjectAnimator fadeAnimator;

    /**
     * Animatable property used by the fade animators. Each set pushes the value into both paints
     * and requests a redraw, so one animation fades the solid and dashed outlines together.
     */
    private static final Property<BlurRegionView, Integer> BORDER_ALPHA =
            new Property<BlurRegionView, Integer>(Integer.class, "alpha") {
                @Override
                public Integer get(BlurRegionView view) {
                    return view.alpha;
                }

                @Override
                public void set(BlurRegionView view, Integer value) {
                    view.alpha = value;
                    view.borderPaint.setAlpha(value);
                    view.dashPaint.setAlpha(value);
                    view.invalidate();
                }
            };

    public BlurRegionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurRegionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStrokeWidth(2);
        borderPaint.setAlpha(alpha);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xffffffff);
        dashPaint.setStrokeWidth(2);
        dashPaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
        dashPaint.setAlpha(alpha);
        innerPath = new Path();
        outerPath = new Path();
    }

    public void fadeIn() {
        fadeAnimator = ObjectAnimator.ofInt(this, BORDER_ALPHA, 0, 255);
        fadeAnimator.setDuration(200);
        fadeAnimator.start();
    }

    public void fadeOut() {
        fadeAnimator = ObjectAnimator.ofInt(this, BORDER_ALPHA, 255, 0);
        fadeAnimator.setDuration(200);
        fadeAnimator.start();
    }

    /**
     * The inner boundary sits at two thirds of the radius and the outer one at the full radius.
     * Both paths are reset first so shapes from the previous region are not kept.
     */
    private void updatePath() {
        innerPath.reset();
        outerPath.reset();
        if (shapeMode == SHAPE_CIRCLE) {
            innerPath.addCircle(centerX, centerY, 2f * radius / 3f, Path.Direction.CW);
            outerPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        } else {
            // The lines span the current view width, read through getWidth() at call time.
            innerPath.moveTo(0, centerY - 2f * radius / 3f);
            innerPath.lineTo(getWidth(), centerY - 2f * radius / 3f);
            innerPath.moveTo(0, centerY + 2f * radius / 3f);
            innerPath.lineTo(getWidth(), centerY + 2f * radius / 3f);
            outerPath.moveTo(0, centerY - radius);
            outerPath.lineTo(getWidth(), centerY - radius);
            outerPath.moveTo(0, centerY + radius);
            outerPath.lineTo(getWidth(), centerY + radius);
        }
        invalidate();
    }

    public void setRegion(float x, float y, float radiusPercent) {
        this.centerX = x;
        this.centerY = y;
        // The radius is a fraction of half the view height: with height 900 and radiusPercent 0.4,
        // the radius is 180 and the inner boundary lands at 120. This needs the view to be laid
        // out, since getHeight() is 0 before then.
        this.radius = getHeight() * radiusPercent / 2f;
        updatePath();
    }

    public void setShapeMode(int mode) {
        this.shapeMode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(innerPath, borderPaint);
        canvas.drawPath(outerPath, dashPaint);
    }
}
