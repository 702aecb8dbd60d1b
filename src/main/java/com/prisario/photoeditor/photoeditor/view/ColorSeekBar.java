/*
 * Draws a seek bar as a strip of color cells, one for each entry of the seekColors array, and
 * progress picks a cell index. onSizeChanged splits the width into equal cells in the lower half
 * of the view and builds the outline for the first cell. draw then paints the cells and, if
 * setShowIndicator is on, a bar above the selected cell in that cell's color. getColor maps a
 * progress value back to its color.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import image.photoedit.photogallery.R;
import com.lb.library.DensityUtil;

public class ColorSeekBar extends AppCompatSeekBar {

    private int strokeWidth;
    private boolean showIndicator;
    private int[] colors;
    private int cellWidth;
    private float cellHeight;
    private Paint paint;
    private Path path;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setThumb(null);
        setProgressDrawable(null);
        paint = new Paint();
        colors = getResources().getIntArray(R.array.seekColors);
        // Max is the length minus one, so every progress value is a valid index into colors; for
        // example, 10 colors give progress 0 to 9.
        setMax(colors.length - 1);
        strokeWidth = DensityUtil.dp2px(context, 1.0f);
        paint.setStrokeWidth(strokeWidth);
        path = new Path();
    }

    public final int getColor(int position) {
        return colors[position];
    }

    public final void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);

        for (int i = 0; i < colors.length; i++) {
            // Cell 0 is drawn as the stroked path built in onSizeChanged rather than as a filled
            // rectangle.
            if (i == 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                canvas.drawPath(path, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[i]);
                canvas.drawRect(cellWidth * i, cellHeight, cellWidth * (i + 1), getHeight(), paint);
            }
        }

        if (showIndicator) {
            // The indicator reuses the paint style that the loop left, which is FILL whenever
            // there is more than one color. It spans the selected cell widened by strokeWidth on
            // each side and ends three strokes above the cell strip.
            paint.setColor(colors[this.getProgress()]);
            canvas.drawRect(this.getProgress() * cellWidth - strokeWidth,
                0.0f,
                (this.getProgress() + 1) * cellWidth + strokeWidth,
                cellHeight - 3 * strokeWidth,
                paint);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This uses integer division, so a 305 px width with 10 colors gives 30 px cells and
        // leaves the last 5 px unpainted.
        cellWidth = getWidth() / colors.length;
        cellHeight = getHeight() * 0.5f;
        // Outline of the first cell, crossed by a diagonal
        path.reset();
        path.moveTo(0, cellHeight);
        path.lineTo(cellWidth - 1, cellHeight);
        path.lineTo(cellWidth - 1, getHeight() - 1);
        path.lineTo(0, cellHeight);
        path.lineTo(0, getHeight() - 1);
        path.lineTo(cellWidth - 1, getHeight() - 1);
    }
}
