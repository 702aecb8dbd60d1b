/*
 * Draws its image clipped to the largest circle that fits the view, centred in it. When a border
 * colour is set, it then strokes a 3 dp ring just inside that circle's edge.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image shown in a circle, with a ring of the border colour around it (none while it is 0).
 */
public class RoundImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderColor;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 3 dp, so a density of 2 gives a 6 px stroke.
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clip.reset();
        // The radius is half the shorter side, so a 100 x 60 view gets a circle of radius 30.
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // The clip covers only the image drawing; restore lifts it before the ring is drawn.
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so the radius is pulled in by half the stroke width
            // to keep the ring inside the clipped circle; a radius of 30 with a 6 px stroke draws
            // at 27.
            canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
