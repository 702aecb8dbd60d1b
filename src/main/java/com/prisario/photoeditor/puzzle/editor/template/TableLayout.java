/*
 * Measures itself to itemRatio inside the space it is given, divides that size into equal slots
 * around fixed spacing, and places each child exactly over the slots its LayoutParams name,
 * letting the background show in the gaps. Selection frames are drawn over the children and follow
 * their selected state. Touch handling goes to a TableDragHelper once getDraggingContainer has
 * made one; until then touches work as in any ViewGroup.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Grid of rowCount by columnCount square slots; each child covers the slots given by its
 * LayoutParams (0-based row and column, spans of 1 by default), with spacing pixels between and
 * around the children in the spacing color. Selected children get a frame. Once wrapped by
 * getDraggingContainer, touches go through a TableDragHelper, so cells can be swapped by dragging.
 */
public class TableLayout extends ViewGroup {

    private int rowCount = 1;
    private int columnCount = 1;
    private float itemRatio = 1.0f;
    private int spacing;
    private final Paint selectPaint = new Paint();
    private TableDragHelper dragHelper;
    private TableDragHelper.OnTableSwapListener swapListener;

    public TableLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * density);
        selectPaint.setColor(0xFFFF4081);
    }

    public void setRowColumnCount(int rowCount, int columnCount) {
        // Counts below 1 become 1, so the slot sizes in columnEdge and rowEdge never divide by
        // zero.
        this.rowCount = Math.max(1, rowCount);
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    /**
     * Width / height of the whole table.
     */
    public void setItemRatio(float itemRatio) {
        // Zero or negative falls back to 1, since onMeasure divides the width by it.
        this.itemRatio = itemRatio > 0 ? itemRatio : 1.0f;
        requestLayout();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    public void setSpacingColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnTableSwapListener(TableDragHelper.OnTableSwapListener listener) {
        swapListener = listener;
        // Also kept in swapListener, so a helper made later by getDraggingContainer gets it too.
        if (dragHelper != null) {
            dragHelper.setOnTableSwapListener(listener);
        }
    }

    /**
     * The frame that holds this table and the floating copy of a dragged cell; add it instead of
     * the table.
     */
    public FrameLayout getDraggingContainer() {
        if (dragHelper == null) {
            dragHelper = new TableDragHelper(this);
            dragHelper.setOnTableSwapListener(swapListener);
        }
        return dragHelper.getDraggingContainer();
    }

    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        invalidate();
    }

    /**
     * The table as shown, at its view size, without selection frames.
     */
    public Bitmap getTableBitmap() {
        // Frames are cleared first so they stay out of the image; the selection is not restored
        // afterwards.
        clearSelection();
        // Width and height are 0 before layout, and createBitmap rejects a zero size, so call this
        // only once the table is laid out.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean freeWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        boolean freeHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // The table keeps its ratio inside the space it is given.
        if (freeWidth || (!freeHeight && width > height * itemRatio)) {
            width = Math.round(height * itemRatio);
        } else {
            height = Math.round(width / itemRatio);
        }
        // Must come before measuring children: the edge helpers read getMeasuredWidth and
        // getMeasuredHeight.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Children are measured EXACTLY to their slots, so their own size requests are
            // ignored.
            child.measure(MeasureSpec.makeMeasureSpec(right(params) - left(params), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom(params) - top(params), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Positions come from the same edge helpers and measured size, so they match the sizes
            // from onMeasure; l, t, r and b are not used.
            child.layout(left(params), top(params), right(params), bottom(params));
        }
    }

    // Slot edges: column c starts at spacing + c * (slot + spacing).
    private int columnEdge(int column, boolean end) {
        // Example: width 310, spacing 10, 3 columns gives slot (310 - 40) / 3 = 90; column 1
        // starts at 10 + 100 = 110, and its end, columnEdge(2, true), is 10 + 200 - 10 = 200.
        float slot = (getMeasuredWidth() - spacing * (columnCount + 1)) / (float) columnCount;
        // end takes off one spacing so a cell stops before the gap after its last column; each
        // edge is rounded on its own, so equal spans can differ by a pixel.
        return Math.round(spacing + column * (slot + spacing) - (end ? spacing : 0));
    }

    private int rowEdge(int row, boolean end) {
        float slot = (getMeasuredHeight() - spacing * (rowCount + 1)) / (float) rowCount;
        return Math.round(spacing + row * (slot + spacing) - (end ? spacing : 0));
    }

    private int left(LayoutParams params) {
        return columnEdge(params.column, false);
    }

    private int right(LayoutParams params) {
        // Math.max keeps a span of 0 or less from giving a right edge left of the left one: the
        // cell is empty instead of negative in size.
        return Math.max(left(params), columnEdge(params.column + params.columnSpan, true));
    }

    private int top(LayoutParams params) {
        return rowEdge(params.row, false);
    }

    private int bottom(LayoutParams params) {
        return Math.max(top(params), rowEdge(params.row + params.rowSpan, true));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Inset by half the stroke so the whole frame lies inside the child; drawn after super so
        // it sits on top of the children.
        float inset = selectPaint.getStrokeWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                canvas.drawRect(child.getLeft() + inset, child.getTop() + inset,
                        child.getRight() - inset, child.getBottom() - inset, selectPaint);
            }
        }
    }

    // A child's selection changes its drawable state; the frames drawn here follow it.
    @Override
    public void childDrawableStateChanged(View child) {
        super.childDrawableStateChanged(child);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper != null ? dragHelper.handleInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragHelper != null ? dragHelper.handleTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass; generateLayoutParams converts others, copying slots
        // from this type and using the defaults otherwise.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params gets 0 x 0, which onMeasure overrides, at row 0, column 0,
        // spans 1.
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p) : new LayoutParams(p.width, p.height);
    }

    /**
     * Position of a cell in slots, read from template attributes; a value that does not parse
     * keeps the default (row and column 0, spans 1).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int row;
        int column;
        int rowSpan = 1;
        int columnSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            row = source.row;
            column = source.column;
            rowSpan = source.rowSpan;
            columnSpan = source.columnSpan;
        }

        public void setRow(String value) {
            row = parse(value, row);
        }

        public void setColumn(String value) {
            column = parse(value, column);
        }

        public void setRowSpan(String value) {
            rowSpan = parse(value, rowSpan);
        }

        public void setColumnSpan(String value) {
            columnSpan = parse(value, columnSpan);
        }

        private static int parse(String value, int fallback) {
            try {
                // Any failure, a null or non-numeric string included, keeps the value already set:
                // setRow("x") leaves row as it was.
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                return fallback;
            }
        }

        @Override
        public String toString() {
            return "Ceil{row=" + row + ", column=" + column + ", rowSpan=" + rowSpan + ", columnSpan=" + columnSpan + '}';
        }
    }
}
