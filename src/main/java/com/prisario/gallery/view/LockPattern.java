/*
 * Lays a 3x3 grid into the largest centred square of the view, turns a one-finger drag into an
 * ordered list of distinct cells, and draws rings, dots and lines from that list. A touch down
 * starts a new list, moves add the cell under the finger, and lifting or cancelling ends the
 * drawing and reports it to the listener once. After a report, touches are ignored until
 * clearPattern resets the list and the flags; markError only changes the colour.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. A drawing of at least four points is reported as its cell ids (row by row from
 * 0) joined by commas; shorter ones are reported as too short. Input is refused after a drawing
 * until clearPattern.
 */
public class LockPattern extends View {

    private static final int MIN_POINTS = 4;
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF2196F3;
    private static final int COLOR_ERROR = 0xFFED3B3B;

    /**
     * Cell centres indexed row * 3 + column, filled by refreshSize and zero until the view has a
     * size.
     */
    private final float[] cellX = new float[9];
    private final float[] cellY = new float[9];
    private final List<Integer> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LockPatternListener listener;
    /**
     * Ring radius, a quarter of a cell's side; hit-testing reaches 1.5 times this.
     */
    private float radius;
    private float touchX, touchY;
    private boolean drawing;
    /**
     * Set when a non-empty drawing ends; while it is set, onTouchEvent refuses input.
     */
    private boolean finished;
    private boolean error;
    private boolean inputEnabled = true;

    public LockPattern(Context context) {
        super(context);
    }

    public LockPattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPatternListener(LockPatternListener listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void clearPattern() {
        cells.clear();
        drawing = false;
        finished = false;
        error = false;
        postInvalidate();
    }

    public void markError() {
        error = true;
        postInvalidate();
    }

    /**
     * Places the cells in the centred square of the current size.
     */
    public void refreshSize() {
        // For a 900 x 1200 view: side 900, origin (0, 150), step 300, so cell 4 sits at (450, 600)
        // with radius 75.
        float side = Math.min(getWidth(), getHeight());
        float originX = (getWidth() - side) / 2f;
        float originY = (getHeight() - side) / 2f;
        float step = side / 3f;
        for (int i = 0; i < 9; i++) {
            cellX[i] = originX + step * (i % 3) + step / 2f;
            cellY[i] = originY + step * (i / 3) + step / 2f;
        }
        radius = step / 4f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshSize();
    }

    private int findCell(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - cellX[i];
            float dy = y - cellY[i];
            // Squared distances avoid a square root; 2.25 is 1.5 squared, so with radius 75 a
            // touch within 112.5 pixels hits, and the lowest matching id wins.
            if (dx * dx + dy * dy <= radius * radius * 2.25f) {
                return i;
            }
        }
        return -1;
    }

    private void addCell(int cell) {
        if (cell < 0 || cells.contains(cell)) {
            return;
        }
        // A straight jump over a cell picks up the cell in between first.
        if (!cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            // When the row sum and the column sum of both cells are even, one cell lies exactly
            // between them, at half the sums: from 0 to 8 the sums are 2 and 2, giving 4; from 0
            // to 1 the column sum is odd, so nothing is added.
            int row = last / 3 + cell / 3;
            int col = last % 3 + cell % 3;
            if (row % 2 == 0 && col % 2 == 0) {
                int middle = row / 2 * 3 + col / 2;
                if (!cells.contains(middle)) {
                    cells.add(middle);
                }
            }
        }
        cells.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || finished) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                cells.clear();
                error = false;
                drawing = true;
                addCell(findCell(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCell(findCell(touchX, touchY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // Lifting without touching any cell reports nothing and leaves input open; with no
                // listener, a non-empty drawing still locks input.
                if (!cells.isEmpty()) {
                    finished = true;
                    if (listener != null) {
                        if (cells.size() >= MIN_POINTS) {
                            // Ids in drawing order: cells 0, 4, 8, 5 give 0,4,8,5.
                            StringBuilder sb = new StringBuilder();
                            for (int cell : cells) {
                                if (sb.length() > 0) {
                                    sb.append(',');
                                }
                                sb.append(cell);
                            }
                            listener.onPatternComplete(sb.toString());
                        } else {
                            listener.onPatternTooShort(cells.size());
                        }
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected rings, dots and lines share one colour, which the error flag switches as a
        // whole.
        int active = error ? COLOR_ERROR : COLOR_SELECTED;
        paint.setStrokeWidth(radius / 5f);
        for (int i = 0; i < 9; i++) {
            boolean selected = cells.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(selected ? active : COLOR_NORMAL);
            canvas.drawCircle(cellX[i], cellY[i], radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selected ? active : Color.TRANSPARENT);
            canvas.drawCircle(cellX[i], cellY[i], radius / 3f, paint);
        }
        paint.setColor(active);
        for (int i = 1; i < cells.size(); i++) {
            int a = cells.get(i - 1);
            int b = cells.get(i);
            canvas.drawLine(cellX[a], cellY[a], cellX[b], cellY[b], paint);
        }
        // While the finger is down, a loose line joins the last cell to the finger.
        if (drawing && !cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(cellX[last], cellY[last], touchX, touchY, paint);
        }
    }
}
