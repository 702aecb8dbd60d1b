/*
 * Draws a square grid of circular cells and records the order in which a finger drags across them,
 * reporting the result to a PatternListener. The first non-zero size builds cell positions, radii
 * and paints through calculateLayout. onTouchEvent resolves touches with findHitCell and
 * selectCell, which append to the shared cells list and set each cell's state, and drawPattern
 * paints rings, fills and connectors from that state. Once a gesture ends with cells selected,
 * canStart turns false and touches are refused until clearPattern calls resetPattern, so the owner
 * must clear after each result.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import u6.PatternListener;

import image.photoedit.photogallery.R;

// Pattern input grid whose cells are connected by touch.
public class PatternLockView extends View implements ThemeListener {

    // ---- Core collaborators and view state ----
    private PatternListener listener;
    /**
     * Selected cells in entry order. drawPattern joins neighbours in this list with connectors,
     * and serializeCells reads the ids in the same order; membership alone decides whether a cell
     * may be added again.
     */
    private final List cells = new ArrayList();
    private Paint fillPaint;
    private Paint linePaint;
    private Paint selectedPaint;
    private Paint errorPaint;
    private Paint defaultPaint;

    // Geometry (in pixels) and grid of cells.
    private float innerRadius;  // fill radius
    private float outerRadius;  // clickable + ring radius
    private float strokeWidth;
    /**
     * Filled by calculateLayout and holds only nulls until then, so drawing and hit-testing rely
     * on layout having run.
     */
    private Cell[][] grid;
    private boolean inputEnabled;
    private boolean isDrawing;
    private boolean isLaidOut; // layout
    private float touchX, touchY;
    private int lastRow;
    private int lastColumn;
    private boolean drawTail;
    private boolean canStart;
    private TimerTask resetTask;

    // ---- Colors, counts and flags ----
    private int gridSize;
    private int defaultColor;
    private int normalRingColor;    // ring for unselected cells
    private int selectedColor;   // fill for selected cells
    private int selectedRingColor;  // ring for selected cells
    private int pathFillColor;   // arrow fill
    private int pathLineColor;   // connector line
    private int errorColor;         // error cell fill
    private int errorRingColor;     // error cell ring
    private int errorPathFillColor; // error arrow fill
    private int errorPathLineColor;
    private int maxCellCount;
    private boolean drawArrows;
    private int minCellCount;

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        defaultColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        resetTask = null;
        inputEnabled = true;
        isDrawing = false;
        isLaidOut = false;

        drawTail = false;
        canStart = true;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PatternLockView);
        gridSize = typedArray.getInt(R.styleable.PatternLockView_gridSize, 3);
        // gridSize from XML, default 3, fixes both the grid dimensions and maxCellCount. The Cell
        // objects themselves are created later in calculateLayout.
        grid = new Cell[gridSize][gridSize];
        maxCellCount = gridSize * gridSize;

        normalRingColor = typedArray.getColor(R.styleable.PatternLockView_normalRingColor, 0xFF999999);
        selectedColor = typedArray.getColor(R.styleable.PatternLockView_selectedColor, defaultColor);
        selectedRingColor = typedArray.getColor(R.styleable.PatternLockView_selectedRingColor, defaultColor);
        // Path colors fall back to the selected ring color, and the error path colors fall back to
        // errorColor, so one XML color can restyle a whole state.
        pathFillColor = typedArray.getColor(R.styleable.PatternLockView_pathFillColor, selectedRingColor);
        pathLineColor = typedArray.getColor(R.styleable.PatternLockView_pathLineColor, selectedRingColor);
        errorColor = typedArray.getColor(R.styleable.PatternLockView_errorColor, 0xFFED3B3B);
        errorRingColor = typedArray.getColor(R.styleable.PatternLockView_errorRingColor, 0xFFED3B3B);
        errorPathFillColor = typedArray.getColor(R.styleable.PatternLockView_errorPathFillColor, errorColor);
        errorPathLineColor = typedArray.getColor(R.styleable.PatternLockView_errorPathLineColor, errorColor);
        drawArrows = typedArray.getBoolean(R.styleable.PatternLockView_drawArrows, false);
        minCellCount = typedArray.getInt(R.styleable.PatternLockView_minCellCount, 4);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPattern(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Layout runs only for the first non-zero size; later size changes keep the original cell
        // positions and radii.
        if (width == 0 || height == 0 || isLaidOut) {
            return;
        }
        calculateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canStart && inputEnabled) {
            drawTail = false;
            float x = event.getX(), y = event.getY();
            Cell hit = null;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Start a new pattern attempt.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (resetTask != null) {
                        resetTask.cancel();
                        resetTask = null;
                    }
                    // Clearing first also sets lastRow/lastColumn to -1, so the first hit cannot
                    // be read as a jump from the previous attempt's last cell.
                    resetPattern();

                    hit = findHitCell(x, y);
                    if (hit != null) {
                        isDrawing = true;
                    }
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                    break;
                // A move over no cell only moves the tail. A move onto a cell is handled after the
                // switch, where an already used cell likewise just moves the tail.
                case MotionEvent.ACTION_MOVE:
                    if (isDrawing) {
                        hit = findHitCell(x, y);
                        if (hit == null) {
                            drawTail = true;
                            touchX = x;
                            touchY = y;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The lift point is resolved before isDrawing is cleared, so a cell under the
                    // final position still joins the pattern; a lift with no drawing in progress
                    // adds nothing.
                    hit = findHitCell(x, y);
                    if (isDrawing && hit != null && isCellUnused(hit)) {
                        selectCell(hit, x, y);
                    }
                    isDrawing = false;
                    break;
                default:
                    break;
            }
            // On up the cell under the lifted finger was added above and isDrawing is now false.
            if (isDrawing && hit != null) {
                if (isCellUnused(hit)) {
                    selectCell(hit, x, y);
                } else {
                    drawTail = true;
                    touchX = x;
                    touchY = y;
                }
            }

            // Runs whenever no drawing is in progress: on up, and on a down or move that missed
            // every cell. An empty list returns early, leaving canStart true and skipping the
            // redraw.
            if (!isDrawing && listener != null) {
                if (cells.isEmpty()) {
                    return true;
                }
                canStart = false;
                // With the default minimum of 4 on a 3x3 grid, three cells give
                // onPatternTooShort(3) and four to nine give onPatternComplete.
                if (cells.size() >= minCellCount && cells.size() <= maxCellCount) {
                    listener.onPatternComplete(serializeCells());
                } else {
                    listener.onPatternTooShort(cells.size());
                }
            }
            postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    public void clearPattern() {
        resetPattern();
        postInvalidate();
    }

    public void calculateLayout() {
        // The grid is fitted into the largest centered square: the longer side gets a centering
        // offset and the shorter side becomes the square's edge.
        float pathWidth = getWidth();
        float pathHeight = getHeight();
        float originX = 0, originY = 0;
        if (pathWidth > pathHeight) {
            originX = (pathWidth - pathHeight) / 2.0f;
            pathWidth = pathHeight;
        } else {
            originY = (pathHeight - pathWidth) / 2.0f;
        }
        // The square is split into gridSize*6+2 units, and centers sit 7 units apart starting 3
        // units in. For gridSize 3 and a 600 px square: unit 30, centers at 90, 300 and 510,
        // outerRadius 42, innerRadius 10, strokeWidth 8.4.
        float cellLength = pathWidth / (gridSize * 6 + 2);
        int cellId = 0;
        for (int i = 0; i < grid.length; i++) {
            float yOffset = originY + (3 + i * 7) * cellLength;
            for (int j = 0; j < grid[i].length; j++) {
                float xOffset = originX + (3 + j * 7) * cellLength;
                // Ids run row by row, so row i, column j gets i*gridSize + j; the center of a 3x3
                // grid is 4.
                grid[i][j] = new Cell(xOffset, yOffset, cellId++);
            }
        }
        outerRadius = cellLength / 2.0f * 2.8f;
        innerRadius = cellLength / 3.0f;
        strokeWidth = outerRadius / 5.0f;
        isLaidOut = true;

        initPaints();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Joins ids in entry order with commas, e.g. cells 0, 4, 8 give "0,4,8". A comma is put before
     * every id and the first is removed afterwards, so the list must be non-empty, which
     * onTouchEvent ensures.
     */
    private String serializeCells() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : (List<Cell>) cells) {
            sb.append(",");
            sb.append(cell.id);
        }
        return sb.deleteCharAt(0).toString();
    }

    /**
     * Only the two path paints keep a color from here. The three cell paints get color, style and
     * width again on every draw in drawPattern.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(pathFillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(pathLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(strokeWidth);

        errorPaint = new Paint();
        errorPaint.setStyle(Paint.Style.FILL);
        errorPaint.setAntiAlias(true);
        errorPaint.setStrokeWidth(strokeWidth);

        defaultPaint = new Paint();
        defaultPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setAntiAlias(true);
        defaultPaint.setStrokeWidth(strokeWidth);
    }

    private void drawPattern(Canvas canvas) {
        boolean error = false;
        int rC;
        int fC;
        for (Cell[] row : grid) {
            for (Cell cell : row) {
                Paint paint;
                // State 1 is selected, 2 is error, and 0 or any other value draws an empty ring in
                // the normal color.
                switch (cell.state) {
                    case 1:
                        paint = selectedPaint;
                        rC = selectedRingColor;
                        fC = selectedColor;
                        break;
                    case 2:
                        error = true;
                        paint = errorPaint;
                        rC = errorRingColor;
                        fC = errorColor;
                        break;
                    case 0:
                    default:
                        paint = defaultPaint;
                        rC = normalRingColor;
                        fC = Color.TRANSPARENT;
                        break;
                }
                // A cell paint is shared by every cell in that state, so color, style and width
                // are set again before each of the two circles.
                paint.setColor(rC);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth * 0.7f);
                canvas.drawCircle(cell.x, cell.y, outerRadius, paint);
                paint.setColor(fC);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cell.x, cell.y, innerRadius, paint);
            }
        }
        if (error) {
            fillPaint.setColor(errorPathFillColor);
            linePaint.setColor(errorPathLineColor);
        } else {
            fillPaint.setColor(pathFillColor);
            linePaint.setColor(pathLineColor);
        }

        if (cells.size() > 0) {
            Cell lastCell = (Cell) cells.get(0);
            for (int i = 1; i < cells.size(); i++) {
                Cell cell = (Cell) cells.get(i);
                drawConnector(lastCell, cell, canvas, linePaint);
                if (drawArrows) {
                    drawArrow(canvas, fillPaint, lastCell, cell, innerRadius);
                }
                lastCell = cell;
            }
            if (drawTail) {
                drawConnector(lastCell, new Cell(touchX, touchY, -1), canvas, linePaint);
            }
        }
    }

    /**
     * Runs from the edge of one inner circle to the edge of the other: the unit direction scaled
     * by innerRadius is added at A and subtracted at B. With innerRadius 10 and centers 210 px
     * apart, the line covers the middle 190 px.
     */
    private void drawConnector(Cell cellA, Cell cellB, Canvas canvas, Paint paint) {
        double dis = PatternGeometry.distance(cellA.x, cellA.y, cellB.x, cellB.y);
        float dX = (float) ((cellB.x - cellA.x) / dis);
        float dY = (float) ((cellB.y - cellA.y) / dis);
        float realDX = dX * innerRadius;
        float realDY = dY * innerRadius;
        canvas.drawLine(cellA.x + realDX, cellA.y + realDY,
                cellB.x - realDX, cellB.y - realDY, paint);
    }

    /**
     * Scans in row order and returns the first cell whose outer ring contains the point. As a side
     * effect lastRow/lastColumn move to the returned cell, so every call changes what the next
     * call treats as a jump.
     */
    private Cell findHitCell(float x, float y) {
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                Cell currentCell = grid[i][j];
                if (PatternGeometry.isInsideCircle(currentCell.x, currentCell.y, outerRadius, x, y)) {
                    // Jumping over a cell selects the cell in between.
                    if (lastRow >= 0 && lastColumn >= 0 &&
                            ((Math.abs(lastRow - i) == 2 && Math.abs(lastColumn - j) % 2 == 0) ||
                            (Math.abs(lastColumn - j) == 2 && Math.abs(lastRow - i) % 2 == 0))) {
                        // A jump of two rows and/or two columns in a straight or diagonal line
                        // yields the midpoint cell instead; the caller resolves the same point
                        // again to pick up the far cell.
                        lastRow = (lastRow + i) / 2;
                        lastColumn = (lastColumn + j) / 2;
                    } else {
                        lastRow = i;
                        lastColumn = j;
                    }
                    // Example: last cell (0,0) and finger on (2,2) give (1,1). selectCell's second
                    // call then sees a one-step move from (1,1) to (2,2) and returns (2,2).
                    return grid[lastRow][lastColumn];
                }
            }
        }
        return null;
    }

    private boolean isCellUnused(Cell cell) {
        return !cells.contains(cell);
    }

    /**
     * Adds the hit cell, then resolves the same point again. After a plain step that second call
     * returns the same cell, which is already used, so only a jump adds a second cell.
     */
    private void selectCell(Cell hit, float x, float y) {
        hit.state = 1;
        cells.add(hit);
        // After a midpoint, the same point now resolves to the far cell.
        Cell far = findHitCell(x, y);
        if (far != null && isCellUnused(far)) {
            far.state = 1;
            cells.add(far);
        }
    }

    private void resetPattern() {
        for (Object obj : cells) {
            ((Cell) obj).state = 0;
        }
        cells.clear();
        canStart = true;

        lastRow = -1;
        lastColumn = -1;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only the fields change here. drawPattern reads these colors on each draw, so they take
        // effect from the next redraw, and the normal ring and error colors are left as they were.
        defaultColor = theme.getThemeColor();
        selectedColor = selectedRingColor = pathLineColor = pathFillColor = theme.getThemeColor();
    }

    /**
     * Draws a triangle pointing from A toward B. Its tip sits at dis - outerRadius from A, on B's
     * outer ring, and its base lies d further back and is 2d wide, since tan(PI/4) is 1. With d
     * 10, outerRadius 42 and dis 210: tip at 168 px, base center at 158 px, corners 10 px to
     * either side.
     */
    private void drawArrow(Canvas canvas, Paint paint, Cell cellA, Cell cellB, float d) {
        double dis = PatternGeometry.distance(cellA.x, cellA.y, cellB.x, cellB.y);
        float dX = (float) ((cellB.x - cellA.x) / dis);
        float dY = (float) ((cellB.y - cellA.y) / dis);
        float centerXDif = dX * (float) (dis - d - outerRadius);
        float centerYDif = dY * (float) (dis - d - outerRadius);

        float x = cellA.x + dX * (d + (float) (dis - d - outerRadius));
        float y = cellA.y + dY * (d + (float) (dis - d - outerRadius));
        float halfWidth = (float) Math.tan(Math.PI / 4.0f) * d;
        float cornerXDif = halfWidth * dX;
        float cornerYDif = halfWidth * dY;

        Path arrow = new Path();
        arrow.moveTo(x, y);
        arrow.lineTo(cellA.x + centerXDif - cornerYDif, cellA.y + centerYDif + cornerXDif);
        arrow.lineTo(cellA.x + centerXDif + cornerYDif, cellA.y + centerYDif - cornerXDif);
        arrow.close();
        canvas.drawPath(arrow, paint);
    }

    /**
     * Puts every selected cell into state 2, so drawPattern uses the error colors for those cells
     * and for the path; input stays blocked until clearPattern.
     */
    public void markError() {
        for (Object obj : cells) {
            ((Cell) obj).state = 2;
        }
        postInvalidate();
    }
}
