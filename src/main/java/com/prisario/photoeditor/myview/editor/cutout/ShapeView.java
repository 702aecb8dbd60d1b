/*
 * A small view that fills its whole area with one ShapeType path, drawn gray by default and white
 * when highlighted. onSizeChanged stores the view rectangle, and onDraw rebuilds the path into it
 * through ShapePathBuilder on every draw.
 */
package com.prisario.photoeditor.myview.editor.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShapeView extends View {
    private ShapeType shapeType;
    private Paint paint;
    private Path path;
    private RectF bounds;

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shapeType = ShapeType.SHAPE_ONE;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        path = new Path();
        bounds = new RectF();
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    /**
     * Only the fill colour changes; the shape stays the same.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.GRAY);
        }
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so a new type or size needs only an invalidate.
        ShapePathBuilder.buildPath(bounds, path, shapeType);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }
}
