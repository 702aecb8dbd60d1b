/*
 * Draws one collage cell. onDraw rebuilds the cell's outline from its current size and shapeType,
 * fits the bitmap by a centre-crop scale shifted by offsetX and offsetY, clips the bitmap to the
 * outline, and strokes the outline when highlighted. Touch handling drags the picture only while
 * selectedState is set, reports touch start and end to TouchListener, and detects a double tap
 * from the time between two ACTION_UPs. performClick, reached through the View's own click
 * handling, selects the cell and tells SelectionListener. The offsets are clamped in buildMatrix
 * during drawing, so saved or restored values are brought back inside the picture's spare margin
 * on the next draw.
 */
package com.prisario.photoeditor.myview.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.CollagePhoto;

/**
 * One cell of the grid collage: its picture fills the cell (centre crop) inside the cell's shape
 * (0 rectangle with the corner radius, 1 oval, 2 diamond, 3 rounded square), can be moved inside
 * the cell while the cell is selected, and is outlined while highlighted.
 */
public class JigsawModelView extends View {
    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public interface TouchListener {
        void onTouchStart();

        void onTouchEnd(JigsawModelView view);
    }

    public interface SelectionListener {
        void onSelected(JigsawModelView view);
    }

    /**
     * FILTER_BITMAP_FLAG smooths the picture when the matrix scales it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path shape = new Path();
    private Bitmap bitmap;
    private CollagePhoto photo;
    private int shapeType;
    private int cornerRadius;
    private boolean highlight;
    private boolean selectedState;
    private boolean touching;
    /**
     * How far the picture is moved from its centred position, in view pixels; buildMatrix keeps it
     * within the spare margin.
     */
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    /**
     * Event time of the previous ACTION_UP, used to detect a second tap within 300 ms.
     */
    private long lastUpTime;
    private DoubleTapListener doubleTapListener;
    private TouchListener touchListener;
    private SelectionListener selectionListener;

    public JigsawModelView(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
        border.setColor(0xFF2CB5F2);
        // Clickable, so that View.onTouchEvent turns a tap into performClick.
        setClickable(true);
        setLongClickable(true);
    }

    public void setPhoto(CollagePhoto photo) {
        this.photo = photo;
    }

    public CollagePhoto getPhoto() {
        return photo;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /** keepPosition keeps the picture's move inside the cell. */
    public void setImageBitmap(Bitmap bitmap, boolean keepPosition) {
        this.bitmap = bitmap;
        // Without keepPosition a new picture starts centred. With it the old offsets stay, and
        // they are clamped on the next draw if the new picture has less spare room.
        if (!keepPosition) {
            offsetX = 0;
            offsetY = 0;
        }
        invalidate();
    }

    public void resetImage() {
        bitmap = null;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        invalidate();
    }

    public void setSelectedState(boolean selected) {
        // Selecting also highlights, and deselecting removes the highlight.
        this.selectedState = selected;
        setHighlight(selected);
    }

    public boolean isTouching() {
        return touching;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /** The cell's shape in its own coordinates. */
    public Region getShapeRegion() {
        // Rebuilds the outline first, since shape otherwise holds whatever the last draw left in
        // it.
        buildShape();
        Region region = new Region();
        // The clip region needs a non-empty rectangle, so a view that is not yet laid out is
        // treated as 1×1.
        region.setPath(shape, new Region(0, 0, Math.max(1, getWidth()), Math.max(1, getHeight())));
        return region;
    }

    /** The cell as drawn, at half size, for the floating image of a drag. */
    public Bitmap getDragBitmap() {
        // Half size, at least 1 pixel each way, because createBitmap rejects a zero width or
        // height; for example, a 301×200 cell gives 150×100.
        int w = Math.max(1, getWidth() / 2);
        int h = Math.max(1, getHeight() / 2);
        Bitmap snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        // Scaling the canvas makes the full-size drawing land in the half-size bitmap.
        canvas.scale(0.5f, 0.5f);
        draw(canvas);
        return snapshot;
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        // Only the picture's offset is saved; the bitmap, shape and selection are left to the
        // caller.
        state.putFloat("offsetX", offsetX);
        state.putFloat("offsetY", offsetY);
        return state;
    }

    public void restoreState(Bundle state) {
        offsetX = state.getFloat("offsetX");
        offsetY = state.getFloat("offsetY");
        invalidate();
    }

    private void buildShape() {
        shape.reset();
        float w = getWidth();
        float h = getHeight();
        RectF rect = new RectF(0, 0, w, h);
        switch (shapeType) {
            case 1:
                shape.addOval(rect, Path.Direction.CW);
                break;
            case 2:
                shape.moveTo(w / 2, 0);
                shape.lineTo(w, h / 2);
                shape.lineTo(w / 2, h);
                shape.lineTo(0, h / 2);
                shape.close();
                break;
            case 3:
                // Uses a quarter of the shorter side as the radius: a 400×300 cell gets 75.
                float r = Math.min(w, h) / 4;
                shape.addRoundRect(rect, r, r, Path.Direction.CW);
                break;
            default:
                // Any other shapeType, including 0, uses the set corner radius; a radius of 0
                // gives sharp corners.
                shape.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
                break;
        }
    }

    /** The centre-crop matrix of the picture in the cell, moved by the offsets (kept inside). */
    private void buildMatrix() {
        float w = getWidth();
        float h = getHeight();
        // The larger of the two ratios makes the picture cover the whole cell; for example, a
        // 1000×500 bitmap in a 400×400 cell gets scale 0.8 and becomes 800×400.
        float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        // The spare is half the overhang on each side; continuing the example, spareX = (800 −
        // 400) / 2 = 200 and spareY = 0, so the picture can slide 200 px either way horizontally
        // and not at all vertically.
        float spareX = (bitmap.getWidth() * scale - w) / 2;
        float spareY = (bitmap.getHeight() * scale - h) / 2;
        // Clamping writes back to the fields, so a drag past the edge is lost, and the offset
        // never exceeds the spare margin.
        offsetX = Math.max(-spareX, Math.min(spareX, offsetX));
        offsetY = Math.max(-spareY, Math.min(spareY, offsetY));
        matrix.setScale(scale, scale);
        // Shifting by −spare centres the scaled picture, and the offset then moves it from there.
        matrix.postTranslate(-spareX + offsetX, -spareY + offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipped until the view is laid out; with a zero size, buildMatrix would compute a zero
        // scale.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        buildShape();
        if (bitmap != null) {
            buildMatrix();
            canvas.save();
            // Clipping to the outline keeps the covering picture inside the oval, diamond or
            // rounded shape.
            canvas.clipPath(shape);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
        }
        if (highlight) {
            canvas.drawPath(shape, border);
        }
    }

    @Override
    public boolean performClick() {
        // The super call fires any OnClickListener before the cell selects itself.
        boolean handled = super.performClick();
        setSelectedState(true);
        if (selectionListener != null) {
            selectionListener.onSelected(this);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                if (touchListener != null) {
                    touchListener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are taken only while the cell is selected; lastX and lastY still update,
                // so a later selection does not make the picture jump.
                if (selectedState && bitmap != null) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Two ACTION_UPs less than 300 ms apart count as a double tap, whether or not
                // either one ended a drag.
                if (event.getEventTime() - lastUpTime < 300 && doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                }
                lastUpTime = event.getEventTime();
                // super handles the click; its result is returned only after TouchListener has
                // heard the end and touching is cleared.
                boolean result = super.onTouchEvent(event);
                if (touchListener != null) {
                    touchListener.onTouchEnd(this);
                }
                touching = false;
                return result;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears touching but sends no onTouchEnd.
                touching = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
