/*
 * Draws one collage cell and holds the photo's placement in it. The frame is set through getFrame
 * (for instance by LayoutCell). From the frame, updatePath derives the inset rect, the shape's
 * clip path and the touch region. The photo matrix is refitted when that rect's size or the
 * bitmap's dimensions change, while gestures post translate, scale and rotate onto it.
 * hasNeighbour compares this frame with the view's other cells to tell which edges have a cell
 * beyond them.
 */
package collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.prisario.photoeditor.view.collage.CollageView;

/**
 * A cell of the collage: its area (frame, view pixels; the spacing is taken off it to give the
 * rectangle that shows the photo), its shape (rectangle, rounded or oval), the photo's index in
 * the collage's photos (-1: empty) and how the photo's bitmap lies in it (the matrix: first
 * fitted to cover the cell, then moved, zoomed and turned by the fingers).
 */
public class PhotoCell {
    public static final int SHAPE_RECT = 0, SHAPE_ROUND = 1, SHAPE_OVAL = 2;
    protected final CollageView view;
    private final RectF frame = new RectF();
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final Region touchRegion = new Region();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint();
    private Bitmap bitmap;
    private int photoIndex = -1;
    private int borderWidth;
    private int spacing;
    private int shape = SHAPE_RECT;

    public PhotoCell(CollageView view) {
        this.view = view;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        emptyPaint.setColor(0xFFBDBDBD);
    }

    /**
     * Returns the live frame, not a copy. After changing it, call updatePath, or the rect, path
     * and touch region stay on the old frame.
     */
    public RectF getFrame() {
        return frame;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    /** A new bitmap of other dimensions is fitted to the cell again; the same keeps its place. */
    public void setBitmap(Bitmap bitmap) {
        Bitmap old = this.bitmap;
        this.bitmap = bitmap;
        // A first bitmap, or one with new dimensions, is refitted; a same-sized replacement keeps
        // the user's pan and zoom. A null bitmap leaves the matrix as it was.
        if (bitmap != null && (old == null || old.getWidth() != bitmap.getWidth() || old.getHeight() != bitmap.getHeight())) {
            resetMatrix();
        }
    }

    /** Fits the photo to cover the cell, centred. */
    public void resetMatrix() {
        matrix.reset();
        if (bitmap == null || rect.isEmpty()) {
            return;
        }
        // The larger of the two ratios makes the photo cover the rect and crops the other side;
        // e.g. a 1000x500 photo in a 300x300 rect at left 0 scales by 0.6 to 600x300 and shifts
        // left by 150 to centre it.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f, rect.centerY() - bitmap.getHeight() * scale / 2f);
    }

    public void reset() {
        shape = SHAPE_RECT;
        updatePath();
        resetMatrix();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        updatePath();
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
        updatePath();
    }

    /** Works out the photo's rectangle, the shape's path and the touch area from the frame. */
    public void updatePath() {
        float oldWidth = rect.width();
        float oldHeight = rect.height();
        rect.set(frame);
        // Half the spacing comes off each side, so two neighbouring cells leave a full spacing
        // between them; e.g. spacing 20 on a 0-200 frame gives 10-190.
        rect.inset(spacing / 2f, spacing / 2f);
        path.reset();
        if (shape == SHAPE_OVAL) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            float radius = shape == SHAPE_ROUND ? Math.min(rect.width(), rect.height()) / 8f : 0;
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        // The shape is clipped to the view's bounds (never below 1x1), so while the view has size
        // 0 the touch region is almost empty until onSizeChanged runs this again.
        touchRegion.setPath(path, new Region(0, 0, Math.max(1, view.getWidth()), Math.max(1, view.getHeight())));
        // Only a change in size refits the photo, so a new shape on the same rect, such as oval,
        // keeps the user's placement.
        if (oldWidth != rect.width() || oldHeight != rect.height()) {
            resetMatrix();
        }
    }

    public void initLayout() {
        updatePath();
        resetMatrix();
    }

    public void onSizeChanged(int width, int height) {
        updatePath();
    }

    public RectF getRect() {
        return rect;
    }

    public Path getPath() {
        return path;
    }

    public Region getTouchRegion() {
        return touchRegion;
    }

    public void translate(float dx, float dy) {
        // Gesture steps are post-concatenated in view coordinates, so each delta applies on top of
        // the current placement; px and py are view pixels.
        matrix.postTranslate(dx, dy);
    }

    public void scale(float scale, float px, float py) {
        matrix.postScale(scale, scale, px, py);
    }

    public void rotate(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
    }

    /** A double tap fits the photo to the cell again. */
    public void onDoubleTap() {
        resetMatrix();
    }

    /** showEmpty: an empty cell shows as a grey area. */
    public void draw(Canvas canvas, boolean showEmpty) {
        canvas.save();
        canvas.clipPath(path);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        } else if (showEmpty) {
            canvas.drawRect(rect, emptyPaint);
        }
        canvas.restore();
        // The border is stroked centred on the path, half inside and half outside, and only around
        // a cell that has a bitmap.
        if (borderWidth > 0 && bitmap != null) {
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(path, borderPaint);
        }
    }

    /** The cell's picture as it shows, to be dragged onto another cell. */
    public Bitmap createSwapBitmap() {
        // The bitmap is sized to the rect, at least 1x1 because createBitmap rejects zero sizes;
        // translating by -left,-top moves the cell to the bitmap's origin.
        Bitmap swap = Bitmap.createBitmap(Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(swap);
        canvas.translate(-rect.left, -rect.top);
        draw(canvas, true);
        return swap;
    }

    /** Whether another cell lies beyond this edge (0 left, 1 top, 2 right, 3 bottom). */
    private boolean hasNeighbour(int edge) {
        for (PhotoCell cell : view.getCells()) {
            RectF other = cell.frame;
            if (cell == this) {
                continue;
            }
            // Edges count as touching within 1 px, and the other frame must overlap this one by
            // more than 1 px along the edge, so cells that meet only at a corner do not count.
            boolean overlapsY = other.top < frame.bottom - 1 && other.bottom > frame.top + 1;
            boolean overlapsX = other.left < frame.right - 1 && other.right > frame.left + 1;
            // e.g. this frame spans x 0-500 and another starts at left 500.4 with overlapping
            // rows, so it is a neighbour on edge 2.
            if (edge == 0 && overlapsY && Math.abs(other.right - frame.left) < 1
                    || edge == 1 && overlapsX && Math.abs(other.bottom - frame.top) < 1
                    || edge == 2 && overlapsY && Math.abs(other.left - frame.right) < 1
                    || edge == 3 && overlapsX && Math.abs(other.top - frame.bottom) < 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * An edge can be adjusted only when another cell lies beyond it; an outer edge of the collage
     * has none.
     */
    public boolean canAdjustLeft() {
        return hasNeighbour(0);
    }

    public boolean canAdjustTop() {
        return hasNeighbour(1);
    }

    public boolean canAdjustRight() {
        return hasNeighbour(2);
    }

    public boolean canAdjustBottom() {
        return hasNeighbour(3);
    }

    public PointF getLeftHandlePoint() {
        return new PointF(rect.left, rect.centerY());
    }

    public PointF getTopHandlePoint() {
        return new PointF(rect.centerX(), rect.top);
    }

    public PointF getRightHandlePoint() {
        return new PointF(rect.right, rect.centerY());
    }

    public PointF getBottomHandlePoint() {
        return new PointF(rect.centerX(), rect.bottom);
    }
}
