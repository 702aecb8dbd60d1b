/*
 * Shows an image with an optional overlay of evenly spaced white grid lines, cycling through grid
 * densities and hiding the grid while exporting a snapshot. nextGridMode steps through four modes
 * that set gridDivisions, and onDraw draws that many vertical and horizontal lines over the image
 * while gridVisible is set.
 */
package com.prisario.photoeditor.myview.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DensityUtil;

public class GuideImageView extends AppCompatImageView {
    private Paint guidePaint;
    /**
     * gridStep cycles from 0 to 3 and selects gridDivisions, the number of lines per axis: 0, 2, 5
     * or 7, starting at 2.
     */
    private int gridStep;
    private int gridDivisions;
    private boolean gridVisible;

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridStep = 1;
        gridDivisions = 2;
        gridVisible = false;
        initPaint();
    }

    public GuideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridStep = 1;
        gridDivisions = 2;
        gridVisible = false;
        initPaint();
    }

    private void initPaint() {
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
    }

    /**
     * Wraps after mode 3, so four calls return to the starting mode; mode 0 draws no lines.
     */
    public void nextGridMode() {
        gridStep = (gridStep + 1) % 4;
        switch (gridStep) {
            case 0:
                gridDivisions = 0;
                break;
            case 1:
                gridDivisions = 2;
                break;
            case 2:
                gridDivisions = 5;
                break;
            case 3:
                gridDivisions = 7;
                break;
        }
        invalidate();
    }

    public Bitmap exportBitmap(float scale, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // The grid is switched off for this one draw and then left visible, whatever it was before
        // the call.
        setGridVisible(false);
        draw(canvas);
        setGridVisible(true);
        return bitmap;
    }

    /**
     * Does not invalidate, so the change appears on the next redraw.
     */
    public void setGridVisible(boolean visible) {
        gridVisible = visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!gridVisible || gridDivisions == 0) {
            return;
        }
        // Integer spacing splits each axis into divisions plus one cells: a width of 1000 with 2
        // divisions gives lines at 333 and 666.
        int deltaX = getWidth() / (gridDivisions + 1);
        int deltaY = getHeight() / (gridDivisions + 1);
        for (int i = 0; i < gridDivisions; i++) {
            canvas.drawLine(deltaX * (i + 1), 0, deltaX * (i + 1), getHeight(), guidePaint);
            canvas.drawLine(0, deltaY * (i + 1), getWidth(), deltaY * (i + 1), guidePaint);
        }
    }
}
