/*
 * Paints a dark checkerboard of 20-pixel squares, alternating black and dark grey, across the
 * whole layout and then draws the children over it. Because the squares go down first, any
 * transparent parts of a child show the pattern.
 */
package com.prisario.photoeditor.myview.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TransparentFrameLayout extends FrameLayout {
    private Paint paint;
    private RectF rect;
    private float cellSize = 20;

    public TransparentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Checkerboard background behind the children
        for (int i = 0; i < 1000; i++) {
            for (int j = 0; j < 1000; j++) {
                // A row stops at the first column whose left edge lies beyond the width, so the
                // last square drawn can run past the right edge; with a width of 1000 that is
                // column 50, covering 1000 to 1020.
                if (cellSize * j > getWidth()) {
                    break;
                }
                // Squares where row plus column is even are black, so neighbours always differ;
                // (0,0) is black and (0,1) is grey.
                paint.setColor((i + j) % 2 == 0 ? 0xFF000000 : 0xFF2C2C2C);
                rect.set(cellSize * j, cellSize * i, cellSize * (j + 1), cellSize * (i + 1));
                canvas.drawRect(rect, paint);
            }
            // The height check comes after the row is drawn, so one row starting past the bottom
            // edge is also painted before the loop stops.
            if (cellSize * i > getHeight()) {
                break;
            }
        }
        // The children are drawn last so they sit on top of the checkerboard.
        super.dispatchDraw(canvas);
    }
}
