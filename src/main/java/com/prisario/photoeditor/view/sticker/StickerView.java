/*
 * Keeps an ordered list of stickers over a background and turns touch gestures into changes of the
 * current sticker's matrix. stickers and pendingPlacements are parallel lists: every add, remove
 * and reorder must change both at the same index, because onSizeChanged replays each template
 * against the sticker at that index once the first real size is known. onTouchEvent carries the
 * gesture state across DOWN, MOVE and UP: the down point, the last point, the last finger distance
 * and angle, and the moved flag. onDraw draws the same content that createBitmap renders, plus the
 * border and delete handle of the selection.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.puzzle.editor.template2.TemplateImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A background drawable with stickers on top. A sticker is dragged with one finger, scaled and
 * turned with two; a tap reports onStickerClick and selects it, and the selected sticker shows a
 * delete handle at its top-left corner that removes it (onStickerDelete). The view's listener
 * (setStickerListener) hears a sticker touched or double-tapped (to edit it), one added (it is
 * selected), one removed, and a touch on no sticker, which goes on to the views below. While the
 * view is not editable (text is typed for it) it takes no touch.
 */
public class StickerView extends View {
    /**
     * Draw order: later entries are drawn over earlier ones, and findSticker hits them first.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    /**
     * Entry i belongs to stickers entry i; a null entry means intrinsic size, centred.
     */
    private final List<TemplateImage> pendingPlacements = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp; the delete handle is hit within 1.5 times this, which is 18 dp.
     */
    private final float handleRadius;
    /**
     * 6 dp that a single finger must travel from the down point before the sticker moves; a
     * shorter movement still counts as a tap.
     */
    private final float touchSlop;
    private Drawable background;
    private StickerItem current;
    /**
     * Whether the current sticker shows its border and handle. current can be set while this is
     * false, as after touching another sticker, until that finger lifts without moving.
     */
    private boolean selectionVisible;
    /**
     * Set once a drag passes the slop or a second finger goes down; ACTION_UP then reports no
     * click.
     */
    private boolean moved;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    private StickerListener listener;
    private boolean editable = true;
    /**
     * Event time of the last ACTION_DOWN anywhere in the view; a second down on the same current
     * sticker within 300 ms counts as an edit double tap.
     */
    private long lastTapTime;

    public static StickerView create(Context context) {
        return new StickerView(context);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted: at density 3 the handle radius is 36 px, the slop
        // 18 px and the border 6 px.
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = 6 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFFFFFFFF);
        handlePaint.setColor(0xFFE53935);
    }

    /**
     * Sets the background, drawn to fill the view.
     */
    public void setDrawable(Drawable drawable) {
        background = drawable;
        invalidate();
    }

    /**
     * Adds a sticker placed by the template: centerX, centerY and width are fractions of the view's
     * width and height, ratio is the box's width / height and rotate is in degrees. Placement waits
     * for the view to have a size.
     */
    public void addSticker(StickerItem sticker, TemplateImage template) {
        // The parent link is set before the sticker is stored; remove clears it again.
        sticker.parent = this;
        stickers.add(sticker);
        // Stored even when the sticker is placed at once, so that a later first layout places it
        // again from the same template.
        pendingPlacements.add(template);
        // Before layout the size is 0 and placement would collapse the box; onSizeChanged places
        // it then instead.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker, template);
        }
        invalidate();
    }

    /**
     * Adds a sticker at its intrinsic size at the view's centre (once the view has a size) and
     * selects it.
     */
    public void addSticker(StickerItem sticker) {
        // Selected straight away, so its border and handle show without a tap.
        addSticker(sticker, null);
        setSelectedSticker(sticker);
        if (listener != null) {
            listener.onStickerSelected(sticker);
        }
    }

    private void place(StickerItem sticker, TemplateImage template) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (template == null) {
            // Intrinsic size, translated so the box is centred: a 200x100 sticker in a 1000x800
            // view starts at (400, 350).
            sticker.width = sticker.getIntrinsicWidth();
            sticker.height = sticker.getIntrinsicHeight();
            sticker.getMatrix().reset();
            sticker.getMatrix().postTranslate((viewWidth - sticker.width) / 2.0f, (viewHeight - sticker.height) / 2.0f);
            return;
        }
        // A width of 0 or less falls back to half the view, and a ratio of 0 or less to square.
        // For example, width 0.4 in a 1000 px view with ratio 2 gives a 400x200 box.
        float width = template.width > 0 ? template.width * viewWidth : viewWidth / 2.0f;
        float ratio = template.ratio > 0 ? template.ratio : 1.0f;
        // Kept at least 1 px each way so the box is never empty.
        sticker.width = Math.max(1, Math.round(width));
        sticker.height = Math.max(1, Math.round(width / ratio));
        float cx = template.centerX * viewWidth;
        float cy = template.centerY * viewHeight;
        // Reset first, so placing again from onSizeChanged replaces earlier moves instead of
        // adding to them. The rotation pivots on the box's centre, so the box turns in place.
        sticker.getMatrix().reset();
        sticker.getMatrix().postTranslate(cx - sticker.width / 2.0f, cy - sticker.height / 2.0f);
        sticker.getMatrix().postRotate(template.rotate, cx, cy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first real size triggers placement; later resizes keep the stickers where the
        // user left them. pendingPlacements.get(i) relies on the two lists staying parallel.
        if (oldw == 0 && oldh == 0) {
            for (int i = 0; i < stickers.size(); i++) {
                place(stickers.get(i), pendingPlacements.get(i));
            }
        }
    }

    /**
     * Renders background and stickers, without the selection marks, at the view's size.
     */
    public Bitmap createBitmap() {
        // Returns null before the view has been laid out.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawContent(canvas);
        return bitmap;
    }

    private void drawContent(Canvas canvas) {
        if (background != null) {
            // Bounds are set on every draw, so the background follows the current size.
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        if (current != null && selectionVisible) {
            // The box's four corners in sticker space are mapped through its matrix, so the border
            // follows rotation and scale. The handle sits on the mapped (0, 0) corner.
            float[] corners = {0, 0, current.width, 0, current.width, current.height, 0, current.height};
            current.getMatrix().mapPoints(corners);
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first, closing the outline.
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
        }
    }

    private boolean onDeleteHandle(float x, float y) {
        if (current == null || !selectionVisible) {
            return false;
        }
        float[] corner = {0, 0};
        current.getMatrix().mapPoints(corner);
        // The hit area is 1.5 times the drawn radius, larger than the drawn dot.
        return Math.hypot(x - corner[0], y - corner[1]) <= handleRadius * 1.5f;
    }

    private StickerItem findSticker(float x, float y) {
        // Searches from the end, so the topmost of overlapping stickers wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void remove(StickerItem sticker) {
        int index = stickers.indexOf(sticker);
        if (index >= 0) {
            stickers.remove(index);
            // Removed at the same index, which keeps the two lists parallel.
            pendingPlacements.remove(index);
        }
        sticker.parent = null;
        if (current == sticker) {
            current = null;
        }
        invalidate();
        // The sticker's own listener hears of the deletion first, then the view's listener gets
        // onStickerReleased.
        if (sticker.getStickerListener() != null) {
            sticker.getStickerListener().onStickerDelete();
        }
        if (listener != null) {
            listener.onStickerReleased(sticker);
        }
    }

    /** Takes the sticker off (null: none), as its delete handle does. */
    public void removeSticker(StickerItem sticker) {
        if (sticker != null) {
            remove(sticker);
        }
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public StickerItem getCurrentSticker() {
        return current;
    }

    /** Selects the sticker (its border and delete handle show); null selects none. */
    public void setSelectedSticker(StickerItem sticker) {
        current = sticker;
        selectionVisible = sticker != null;
        invalidate();
    }

    /** The selected sticker when it is a picture. */
    public ImageSticker getSelectedImage() {
        return current instanceof ImageSticker ? (ImageSticker) current : null;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public int getImageCount() {
        int count = 0;
        for (StickerItem sticker : stickers) {
            if (sticker instanceof ImageSticker) {
                count++;
            }
        }
        return count;
    }

    /** Shows the picture sticker's file again (after it was edited). */
    public void updateSticker(Context context, ImageSticker sticker) {
        sticker.reload(context);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // While not editable, the event is declined so that it reaches the views below.
        if (!editable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // A down on the delete handle removes the selected sticker and declines the
                // gesture, so nothing is dragged afterwards.
                if (onDeleteHandle(x, y)) {
                    remove(current);
                    return false;
                }
                StickerItem touched = findSticker(x, y);
                // The tap time is updated on every down, including one on empty canvas, so only
                // two downs in a row on the same sticker make a double tap.
                boolean doubleTap = touched != null && touched == current && event.getEventTime() - lastTapTime < 300;
                lastTapTime = event.getEventTime();
                // Touching another sticker, or none, hides the selection until that touch ends as
                // a tap.
                if (touched != current) {
                    selectionVisible = false;
                }
                current = touched;
                // Exactly one of canvas touch, edit or touched is reported for each down.
                if (listener != null) {
                    if (touched == null) {
                        listener.onStickerCanvasTouch(event);
                    } else if (doubleTap) {
                        listener.onStickerEdit(touched);
                    } else {
                        listener.onStickerTouched(touched);
                    }
                }
                if (current != null) {
                    // The touched sticker is drawn on top of the others.
                    int index = stickers.indexOf(current);
                    // The pending placement moves along with its sticker, so index i still pairs
                    // the sticker with its template.
                    stickers.add(stickers.remove(index));
                    pendingPlacements.add(pendingPlacements.remove(index));
                }
                invalidate();
                // The gesture is consumed only on a sticker; a down on empty canvas returns false,
                // so the gesture passes on and no MOVE or UP arrives here.
                return current != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. Its baseline distance and angle are taken
                // here so that the first MOVE causes no jump, and moved stops the gesture counting
                // as a tap.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    PointF center = new PointF();
                    // Scale and rotation pivot on the box's mapped centre, not on the fingers.
                    current.getMappedCenterPoint(center, new float[2], new float[2]);
                    // Guards a zero baseline, which occurs when both fingers went down on the same
                    // point.
                    if (lastDistance > 0) {
                        // The ratio of new to old distance: fingers going from 100 to 150 px apart
                        // scale the sticker by 1.5.
                        current.getMatrix().postScale(distance / lastDistance, distance / lastDistance, center.x, center.y);
                    }
                    // The difference of the two angles is the turn since the last MOVE.
                    current.getMatrix().postRotate(angle - lastAngle, center.x, center.y);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // Until the finger passes the slop, the sticker stays put; once it has passed,
                    // moved stays set for the rest of the gesture.
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    // Translates by the step since the last event, not since down, so the steps of
                    // a drag add up.
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down continues the drag from where it is.
                int up = event.getActionIndex();
                // The other of the two pointers: index 1 when index 0 lifts, otherwise index 0.
                int other = up == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that never moved counts as a tap: it shows the selection and
                // reports onStickerClick.
                if (current != null && !moved) {
                    selectionVisible = true;
                    invalidate();
                    if (current.getStickerListener() != null) {
                        current.getStickerListener().onStickerClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * distance and angle read only pointers 0 and 1; they are called only when at least two are
     * down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the vector from pointer 0 to pointer 1, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
