/*
 * Draws guides for the collage view's selected cell. While highlighting is on, it dims everything
 * outside that cell; while the touch state is MOVE or ZOOM, it draws dashed centre lines across
 * the cell's rect. All its state is read from the collage view given to setCollageView, and it
 * draws nothing until that view is set and a cell is selected.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import collage.PhotoCell;
import collage.TouchState;

/**
 * Drawn over the collage view (in the same place, and invalidated with it): while highlighting is
 * on, the cells other than the selected one are dimmed; while a photo is moved in its cell, the
 * cell's centre lines show.
 */
public class CollageGuideLineView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dim = new Path();
    private CollageView collageView;

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 0x88, about half opaque.
        dimPaint.setColor(0x88000000);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // Dashes 8 px long with 8 px gaps, starting at the start of each line.
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
    }

    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PhotoCell selected = collageView == null ? null : collageView.getSelected();
        if (selected == null) {
            return;
        }
        // The collage view may be scaled inside its parent: the cells are drawn in its coordinates.
        canvas.save();
        // getLeft and getTop are layout positions within the parent and ignore the view's scale
        // and translation; moving the origin there puts cell paths and rects, which are in collage
        // coordinates, in place.
        canvas.translate(collageView.getLeft(), collageView.getTop());
        if (collageView.isHighlightEnabled()) {
            dim.reset();
            // Under even-odd fill, points inside both the full rect and the cell path are covered
            // twice and stay unfilled, so only the area outside the selected cell is dimmed.
            dim.setFillType(Path.FillType.EVEN_ODD);
            dim.addRect(0, 0, collageView.getWidth(), collageView.getHeight(), Path.Direction.CW);
            dim.addPath(selected.getPath());
            canvas.drawPath(dim, dimPaint);
        }
        if (collageView.getTouchState() == TouchState.MOVE || collageView.getTouchState() == TouchState.ZOOM) {
            RectF rect = selected.getRect();
            // Each line runs edge to edge through the cell's centre; a rect of 0,0,200,100 gets a
            // vertical line at x 100 and a horizontal one at y 50.
            canvas.drawLine(rect.centerX(), rect.top, rect.centerX(), rect.bottom, linePaint);
            canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), linePaint);
        }
        canvas.restore();
    }
}
