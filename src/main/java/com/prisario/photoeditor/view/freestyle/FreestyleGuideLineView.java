/*
 * Draws dashed guides over the freestyle canvas while its selected item is moved or zoomed: the
 * canvas's vertical and horizontal centre lines, and a vertical line through the item's centre.
 * The selection and the touch mode are read from the view given to setFreeStyleView, and nothing
 * is drawn before that view is set.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import collage.LayoutItem;
import collage.TouchMode;

/**
 * Drawn over the freestyle canvas (and invalidated with it): while a photo is moved or zoomed, the
 * canvas's centre lines, and a line through the photo's centre, show.
 */
public class FreestyleGuideLineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FreeStyleView freeStyleView;

    public FreestyleGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
    }

    public void setFreeStyleView(FreeStyleView freeStyleView) {
        this.freeStyleView = freeStyleView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LayoutItem selected = freeStyleView == null ? null : freeStyleView.getSelected();
        // && binds tighter than ||, so this returns when nothing is selected or when the mode is
        // neither MOVE nor ZOOM.
        if (selected == null || freeStyleView.getTouchMode() != TouchMode.MOVE && freeStyleView.getTouchMode() != TouchMode.ZOOM) {
            return;
        }
        float[] center = selected.getCenter();
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, linePaint);
        // Only the x of the item's centre is used, taken as a position in this view's coordinates.
        canvas.drawLine(center[0], 0, center[0], getHeight(), linePaint);
    }
}
