/*
 * Shows an editable freestyle collage made of two lists. One is a list of slots, each holding an
 * index into a second list of photo items. Slots are drawn in list order, so later slots sit on
 * top. A touch selects a slot, then drags it, zooms and rotates it with the corner handle or two
 * fingers, deletes it with the other handle, or brings it to the front after a short tap. Changes
 * to the items mark the view busy and go through refreshAll. That call loads bitmaps on a pool
 * thread through ApplyTask and hands them back on the UI thread through applyLayoutsNow, which
 * also clears the busy and processing flags. Removing an item shifts the indexes of later slots
 * down so that each index still points at the same photo.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import com.prisario.photoeditor.view.freestyle.template.Template;

import com.lb.library.DensityUtil;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.prisario.gallery.actions.executor.ThreadPools;

import collage.FreeItem;
import collage.LayoutItem;
import collage.SquareHelper;
import collage.TouchMode;

import filter.AdjustFilter;
import filter.PhotoFilter;

import util.CollectionUtils;
import app.base.editor.util.GestureMath;

import image.photoedit.photogallery.R;

public class FreeStyleView extends View {
    /**
     * Slots in drawing order. The last entry is drawn on top and is the one findLayoutAt returns
     * when slots overlap. The code treats a slot with a negative index as having no item.
     */
    private List<LayoutItem> layouts;
    /**
     * Set by setItems without a copy, so add, remove, replace and shuffle all change the caller's
     * list.
     */
    private List<FreeItem> items;
    private FreestyleActivity activity;
    private TouchMode touchMode;
    private Template template;
    private SquareHelper listener;
    private Drawable deleteHandle;
    private Drawable zoomHandle;
    private Paint borderPaint;
    /**
     * Width and height of each square handle in pixels, 35 dp. Each handle is centred on a corner
     * of the selected slot.
     */
    private int handleSize;
    /**
     * The slot that touches and per-slot edits act on, or null when nothing is selected.
     */
    private LayoutItem selected;
    /**
     * Turns on antialiasing and bitmap filtering for both the on-screen drawing and exportBitmap.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Random random = new Random();
    private int viewWidth, viewHeight;

    /**
     * Spacing and colour used for every slot when nothing is selected. setTemplate and addItem
     * also apply them to new slots.
     */
    private int spacing = 20;
    private int color = Color.WHITE;
    private boolean mirrored;

    private AdjustFilter adjustment;
    private PhotoFilter effect;
    private PhotoFilter borderStyle;
    private int borderWidth;
    private Path path = new Path();
    /**
     * Set when an item change starts, and cleared by RefreshRunnable once the bitmaps are applied,
     * or at once when there are no items to load.
     */
    private boolean busy;

    // Moves the tapped layout to the top of the drawing order.
    private Runnable bringToFrontRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a listener the tap does nothing, not even the reorder.
            if (selected != null && listener != null) {
                // Removing the slot and adding it again puts it at the end of the list, so it is
                // drawn last and wins later hit tests.
                layouts.remove(selected);
                layouts.add(selected);
                invalidate();
                listener.onItemReselected(selected);
            }
        }
    };

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means the view can only be inflated in a FreestyleActivity. Any other context
        // throws ClassCastException.
        this.activity = (FreestyleActivity) context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layouts = new ArrayList<>();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.borderColor));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.0f));
        // mutate gives this view its own drawable state, separate from other users of the same
        // resource.
        deleteHandle = ContextCompat.getDrawable(context, R.drawable.deleteHandle).mutate();
        zoomHandle = ContextCompat.getDrawable(context, R.drawable.zoomHandle).mutate();
        handleSize = DensityUtil.dpToPx(context, 35.0f);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Every redraw of this view also redraws the guide-line view in the activity, so the
        // guides follow each move.
        activity.findViewById(R.id.freestyle_guide_line_view).invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // In adjust mode the other slots are drawn first, then the selected slot's content, then
        // the mask colour over the whole canvas, and last the selected border on top of the mask.
        // No handles are drawn in this mode.
        if (touchMode == TouchMode.ADJUST && selected != null) {
            for (LayoutItem item : layouts) {
                if (item != selected) {
                    item.draw(canvas, true);
                }
            }
            selected.drawContent(canvas);
            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.adjustMask));
            selected.drawBorder(canvas, borderPaint);
            return;
        }
        for (LayoutItem item : layouts) {
            item.draw(canvas, true);
        }
        if (selected != null) {
            // The corners are four x,y pairs, called points 0 to 3. The outline visits points 0,
            // 1, 3, 2, so points 1 and 3 are neighbours, as are points 2 and 0.
            float[] corners = selected.getCorners();
            path.reset();
            path.moveTo(corners[0], corners[1]);
            path.lineTo(corners[2], corners[3]);
            path.lineTo(corners[6], corners[7]);
            path.lineTo(corners[4], corners[5]);
            path.close();
            canvas.drawPath(path, borderPaint);
            // The delete handle is drawn only when more than one slot exists. findHandleAt checks
            // the same condition, so the last slot cannot be deleted this way.
            if (layouts.size() > 1) {
                deleteHandle.setBounds((int) (corners[0] - handleSize / 2f),
                        (int) (corners[1] - handleSize / 2f),
                        (int) (corners[0] + handleSize / 2f),
                        (int) (corners[1] + handleSize / 2f));
                deleteHandle.draw(canvas);
            }
            // The zoom handle sits on point 3, the corner diagonal from the delete handle on point
            // 0.
            zoomHandle.setBounds((int) (corners[6] - handleSize / 2f),
                    (int) (corners[7] - handleSize / 2f),
                    (int) (corners[6] + handleSize / 2f),
                    (int) (corners[7] + handleSize / 2f));
            zoomHandle.draw(canvas);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept so that slots created later in setTemplate and addItem get the current view size.
        viewWidth = w;
        viewHeight = h;
        for (LayoutItem item : layouts) {
            item.setSize(w, h, oldw, oldh);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting one finger of a two-finger gesture sets the mode to NONE, so zooming stops until
        // a new down. The method returns true every time so that the view keeps getting the whole
        // gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                handleUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TouchMode.NONE;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The last positions of the first and second pointer. Each move computes its change from these
     * and then overwrites them, so every move, zoom and rotation is applied step by step.
     */
    protected PointF startPoint = new PointF();
    protected PointF secondPoint = new PointF();

    private void handleMove(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (touchMode == TouchMode.DOWN) {
                // A touch slop of 5 px. A down at (100,100) followed by a move to (103,104) stays
                // DOWN and returns without updating startPoint. A move to (106,100) then switches
                // to MOVE and moves the slot by 6 px.
                if (Math.abs(event.getX(0) - startPoint.x) > 5 || Math.abs(event.getY(0) - startPoint.y) > 5) {
                    touchMode = TouchMode.MOVE;
                } else {
                    return;
                }
            }
            if (touchMode == TouchMode.MOVE) {
                // Only a slot bound to an item can be dragged.
                if (selected != null && selected.getIndex() >= 0) {
                    selected.move(event.getX(0) - startPoint.x, event.getY(0) - startPoint.y);
                }
            } else if (touchMode == TouchMode.ZOOM) {
                if (selected != null) {
                    float[] center = selected.getCenter();
                    // A one-finger drag of the zoom handle scales and rotates the slot around its
                    // own centre, using how the finger moved relative to that centre.
                    float scaleBy = GestureMath.getPivotScale(center[0], center[1], startPoint.x, startPoint.y, event.getX(0), event.getY(0));
                    selected.zoom(scaleBy, center[0], center[1]);
                    float angle = GestureMath.getPivotRotation(center[0], center[1], startPoint.x, startPoint.y, event.getX(0), event.getY(0));
                    selected.rotate(angle, center[0], center[1]);
                }
            }
            startPoint.x = event.getX(0);
            startPoint.y = event.getY(0);
        } else if (event.getPointerCount() == 2) {
            if (touchMode == TouchMode.ZOOM) {
                if (selected != null && selected.getIndex() >= 0) {
                    // With two fingers the pivot is the midpoint of the previous finger positions,
                    // not the slot's centre.
                    float scaleBy = GestureMath.getScale(startPoint.x, startPoint.y, secondPoint.x, secondPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    selected.zoom(scaleBy, (startPoint.x + secondPoint.x) / 2f, (startPoint.y + secondPoint.y) / 2f);

                    float angle = GestureMath.getRotation(startPoint.x, startPoint.y, secondPoint.x, secondPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    selected.rotate(angle, (startPoint.x + secondPoint.x) / 2f, (startPoint.y + secondPoint.y) / 2f);
                }
            }
            startPoint.x = event.getX(0);
            startPoint.y = event.getY(0);
            secondPoint.x = event.getX(1);
            secondPoint.y = event.getY(1);
        }
    }

    private void handleUp(MotionEvent event) {
        // The mode is still DOWN only if the finger never passed the slop and no zoom began, so
        // only a plain tap brings the slot to the front.
        if (touchMode == TouchMode.DOWN) {
            scheduleBringToFront(true);
        }
        touchMode = TouchMode.NONE;
    }

    /**
     * Static accessors used by ApplyTask and RefreshRunnable in this package.
     */
    static FreestyleActivity getActivity(FreeStyleView view) {
        return view.activity;
    }

    static List<FreeItem> getItems(FreeStyleView view) {
        return view.items;
    }

    static void setBusy(FreeStyleView view, boolean busy) {
        view.busy = busy;
    }

    private void scheduleBringToFront(boolean schedule) {
        // Removing the callback first means repeated taps restart the 250 ms delay, so only the
        // last one runs. Passing false only cancels a pending reorder.
        removeCallbacks(bringToFrontRunnable);
        if (schedule) {
            postDelayed(bringToFrontRunnable, 250);
        }
    }

    private void removeSelected() {
        // Does nothing when there is no selection or the selected slot has no item.
        if (selected == null || selected.getIndex() < 0) {
            return;
        }
        busy = true;
        int idx = selected.getIndex();
        if (idx >= 0) {
            removeAt(idx);
        }
    }

    /**
     * Removes the item at idx together with the slot that points to it, and lowers higher indexes
     * by one. With items A, B, C in slots 0, 1, 2, removing 1 drops B and its slot, and the slot
     * for C becomes 1. The template is cleared, so getTemplate returns null after this change.
     */
    private void removeAt(int idx) {
        busy = true;
        template = null;
        items.remove(idx);
        LayoutItem itemLayout = null;
        for (LayoutItem item : layouts) {
            if (item.getIndex() == idx) {
                itemLayout = item;
            } else if (item.getIndex() > idx) {
                item.setIndex(item.getIndex() - 1);
            }
        }
        layouts.remove(itemLayout);
        if (selected == itemLayout) {
            selected = null;
            if (listener != null) {
                listener.onSelectionCleared();
            }
        }
        // Bitmaps reload in the background, and busy stays true until RefreshRunnable runs.
        refreshAll();
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    private void handleDown(MotionEvent event) {
        Drawable draw;
        if (event.getPointerCount() == 1) {
            startPoint.x = event.getX(0);
            startPoint.y = event.getY(0);
            // A touch on the selection's handles deletes it or starts zooming.
            if (selected != null && (draw = findHandleAt(startPoint.x, startPoint.y)) != null) {
                if (draw == deleteHandle) {
                    removeSelected();
                    return;
                } else if (draw == zoomHandle) {
                    touchMode = TouchMode.ZOOM;
                    return;
                }
            }
            // A touch on empty canvas clears the selection.
            selected = findLayoutAt(startPoint.x, startPoint.y);
            if (selected != null) {
                touchMode = TouchMode.DOWN;
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
            } else {
                touchMode = TouchMode.NONE;
                if (listener != null) {
                    listener.onSelectionCleared();
                }
            }
        } else if (event.getPointerCount() == 2) {
            startPoint.x = event.getX(0);
            startPoint.y = event.getY(0);
            secondPoint.x = event.getX(1);
            secondPoint.y = event.getY(1);
            // A second finger turns a press or a drag into a zoom. From NONE the mode stays NONE,
            // so two fingers on empty canvas do nothing.
            if (touchMode == TouchMode.DOWN || touchMode == TouchMode.MOVE) {
                touchMode = TouchMode.ZOOM;
            }
        }
    }

    /**
     * Every slot is tested and the last match is kept, which is the slot drawn on top. Coordinates
     * are cut to whole pixels.
     */
    private LayoutItem findLayoutAt(float x, float y) {
        LayoutItem picked = null;
        for (LayoutItem item : layouts) {
            if (item.contains((int) x, (int) y)) {
                picked = item;
            }
        }
        return picked;
    }

    private Drawable findHandleAt(float x, float y) {
        Drawable picked = null;
        // The zoom handle is tested first and wins where the two handles overlap.
        if (zoomHandle.getBounds().contains((int) x, (int) y)) {
            picked = zoomHandle;
        } else if (layouts.size() > 1 && deleteHandle.getBounds().contains((int) x, (int) y)) {
            picked = deleteHandle;
        }
        return picked;
    }

    public Template getTemplate() {
        return template;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void refreshAll() {
        updateLayouts(false);
    }

    /**
     * When the list has items, ApplyTask loads them on a pool thread and RefreshRunnable finishes
     * on the UI thread. Otherwise the slots are updated here and both flags are cleared at once.
     * immediate is passed through to each slot's setImage.
     */
    public void updateLayouts(boolean immediate) {
        activity.setProcessing(true);
        if (!CollectionUtils.isEmpty(items)) {
            ThreadPools.getPoolExecutor().execute(new ApplyTask(this, immediate));
        } else {
            applyLayoutsNow(immediate);
            activity.setProcessing(false);
            busy = false;
        }
    }

    /**
     * Each slot with an index inside items gets that item's current bitmap. Slots with a negative
     * or out-of-range index keep the image they already have.
     */
    public void applyLayoutsNow(boolean immediate) {
        for (int i = 0; i < layouts.size(); i++) {
            LayoutItem layout = layouts.get(i);
            if (items != null && layout.getIndex() >= 0 && layout.getIndex() < items.size()) {
                layout.setImage(items.get(layout.getIndex()).getBitmap(), immediate);
            }
        }
        invalidate();
    }

    /**
     * The replacement keeps the same position, so every slot index stays valid and no slot is
     * rebuilt.
     */
    public void replaceSelectedItem(FreeItem item) {
        if (selected == null || selected.getIndex() < 0) {
            return;
        }
        busy = true;
        int idx = selected.getIndex();
        items.remove(idx);
        items.add(idx, item);
        refreshAll();
    }

    public void setTouchMode(TouchMode mode) {
        this.touchMode = mode;
        invalidate();
    }

    /**
     * With no selection, the adjustment is stored as the view-wide value and applied to every
     * item. With a selection, only that item changes and the stored value stays as it was.
     * applyBorder and applyEffect follow the same rule.
     */
    public void applyAdjustment(AdjustFilter adjustment) {
        activity.setProcessing(true);
        FreeItem item = getSelectedItem();
        if (item == null) {
            this.adjustment = adjustment;
            for (FreeItem freeItem : items) {
                freeItem.applyAdjustment(activity, adjustment);
            }
        } else {
            item.applyAdjustment(activity, adjustment);
        }
        refreshAll();
    }

    /**
     * With no selection, the colour and mirror flag become the defaults, and each slot also gets
     * the current spacing again. setSpacing likewise sets both values on every slot.
     */
    public void setColor(int color, boolean mirrored) {
        if (selected == null) {
            this.color = color;
            this.mirrored = mirrored;
            for (LayoutItem item : layouts) {
                item.setColor(color, mirrored);
                item.setSpacing(spacing);
            }
        } else {
            selected.setColor(color, mirrored);
        }
        invalidate();
    }

    public void setSpacing(int spacing) {
        if (selected == null) {
            this.spacing = spacing;
            for (LayoutItem item : layouts) {
                item.setColor(color, mirrored);
                item.setSpacing(spacing);
            }
        } else {
            selected.setSpacing(spacing);
        }
        invalidate();
    }

    public void clearSelection() {
        if (selected != null) {
            selected = null;
            invalidate();
            if (listener != null) {
                listener.onSelectionCleared();
            }
        }
    }

    public void applyBorder(PhotoFilter border, int width) {
        activity.setProcessing(true);
        FreeItem item = getSelectedItem();
        if (item == null) {
            this.borderStyle = border;
            this.borderWidth = width;
            for (FreeItem freeItem : items) {
                freeItem.applyBorder(activity, border, width);
            }
        } else {
            item.applyBorder(activity, border, width);
        }
        refreshAll();
    }

    public void setItems(List<FreeItem> items) {
        this.items = items;
    }

    public void applyEffect(PhotoFilter effect) {
        activity.setProcessing(true);
        FreeItem item = getSelectedItem();
        if (item == null) {
            this.effect = effect;
            for (FreeItem freeItem : items) {
                freeItem.applyEffect(activity, effect);
            }
        } else {
            item.applyEffect(activity, effect);
        }
        refreshAll();
    }

    public TouchMode getTouchMode() {
        return touchMode;
    }

    public AdjustFilter getAdjustment() {
        return adjustment;
    }

    public int getColor() {
        return color;
    }

    public int getSpacing() {
        return spacing;
    }

    public LayoutItem getSelected() {
        return selected;
    }

    public FreeItem getSelectedItem() {
        if (selected != null && selected.getIndex() >= 0 && selected.getIndex() < items.size()) {
            return items.get(selected.getIndex());
        }
        return null;
    }

    public PhotoFilter getBorderStyle() {
        return borderStyle;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public List<FreeItem> getItemList() {
        return items;
    }

    public PhotoFilter getEffect() {
        return effect;
    }

    public void setListener(SquareHelper listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds all slots from the template and binds them to items by position. With 3 slots and 2
     * items, slots 0 and 1 get indexes 0 and 1, and slot 2 gets no setIndex call. A previous
     * selection moves to the new slot that has the same item index. Bitmaps are then reapplied
     * with immediate set to true.
     */
    public void setTemplate(Template template) {
        this.template = template;
        layouts.clear();
        List<LayoutInfo> list = template.getLayoutInfo();
        for (LayoutInfo info : list) {
            LayoutItem item = new LayoutItem(activity, this, info, viewWidth, viewHeight);
            item.setColor(color, mirrored);
            item.setSpacing(spacing);
            layouts.add(item);
        }
        if (!CollectionUtils.isEmpty(items)) {
            for (int i = 0; i < layouts.size(); i++) {
                if (i < items.size()) {
                    layouts.get(i).setIndex(i);
                }
            }
        }
        if (selected != null) {
            int itemIndex = selected.getIndex();
            for (int i = 0; i < layouts.size(); i++) {
                if (itemIndex == layouts.get(i).getIndex()) {
                    selected = layouts.get(i);
                    break;
                }
            }
        }
        updateLayouts(true);
    }

    /**
     * Records the selected photo, shuffles the drawing order, randomizes each slot's placement and
     * then shuffles the photos. Slot indexes stay the same, so the slots now show different
     * photos. The selection follows the photo. If P was at index 0 and lands at index 2, the slot
     * holding index 2 becomes selected. Existing bitmaps are reused with no reload.
     */
    public void shuffle() {
        FreeItem item = null;
        if (selected != null && selected.getIndex() >= 0) {
            item = items.get(selected.getIndex());
        }
        Collections.shuffle(layouts);
        for (LayoutItem itemLayout : layouts) {
            itemLayout.randomize(random);
            itemLayout.update();
        }
        Collections.shuffle(items);
        if (item != null) {
            int index = items.indexOf(item);
            for (LayoutItem layout : layouts) {
                if (layout.getIndex() == index) {
                    selected = layout;
                    if (listener != null) {
                        listener.onItemSelected(layout);
                    }
                    break;
                }
            }
        }
        applyLayoutsNow(false);
    }

    /**
     * The new slot is centred at 0.2 to 0.7 of each axis in steps of 0.1, is 0.4 in size and is
     * rotated by -5, 0 or 5. It is appended, so it is drawn on top.
     */
    public void addItem(FreeItem item) {
        busy = true;
        template = null;
        items.add(item);
        LayoutInfo info = new LayoutInfo();
        info.setType(0);
        info.setCenterX(random.nextInt(6) / 10.0f + 0.2f);
        info.setCenterY(random.nextInt(6) / 10.0f + 0.2f);
        info.setSize(0.4f);
        info.setRotate((random.nextInt(3) - 1) * 5);
        LayoutItem itemLayout = new LayoutItem(activity, this, info, viewWidth, viewHeight);
        itemLayout.setColor(color, mirrored);
        itemLayout.setSpacing(spacing);
        itemLayout.setIndex(items.indexOf(item));
        layouts.add(itemLayout);
        refreshAll();
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    /**
     * An item counts as blank when both its own path and its source path are empty. If every item
     * is blank, the activity finishes and the lists are left as they are.
     */
    public void removeBlankItems() {
        int i;
        List<FreeItem> blank = new ArrayList<>();
        for (FreeItem item : items) {
            // Collects items whose own path and source path are both empty. If every item matches,
            // the activity finishes.
            if (TextUtils.isEmpty(item.getPath()) && TextUtils.isEmpty(item.getSource().getPath())) {
                blank.add(item);
            }
        }
        if (blank.size() > 0) {
            if (blank.size() == items.size()) {
                activity.finish();
                return;
            }
            busy = true;
            template = null;
            for (FreeItem item : blank) {
                // The index is looked up again for each blank item because earlier removals have
                // already shifted the positions and slot indexes.
                i = items.indexOf(item);
                items.remove(i);
                LayoutItem itemLayout = null;
                for (LayoutItem layout : layouts) {
                    if (layout.getIndex() == i) {
                        itemLayout = layout;
                    } else if (layout.getIndex() > i) {
                        layout.setIndex(layout.getIndex() - 1);
                    }
                }
                layouts.remove(itemLayout);
                if (selected == itemLayout) {
                    selected = null;
                    if (listener != null) {
                        listener.onSelectionCleared();
                    }
                }
            }
            refreshAll();
            if (listener != null) {
                listener.onItemsChanged();
            }
        }
    }

    /**
     * Draws each slot with false instead of the on-screen true, and draws no border or handles,
     * into a bitmap the size of the view. Bitmap.createBitmap throws on a zero width or height, so
     * this needs the view to be laid out.
     */
    public Bitmap exportBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        if (layouts != null) {
            for (LayoutItem layoutItem : layouts) {
                layoutItem.draw(canvas, false);
            }
        }
        return bitmap;
    }

    public void removeItem(FreeItem item) {
        int index = -1;
        for (FreeItem freeItem : items) {
            // Items are matched by equal source. The loop keeps overwriting index, so when several
            // items match, the last one is removed.
            if (freeItem.getSource().equals(item.getSource())) {
                index = items.indexOf(freeItem);
            }
        }
        if (index >= 0) {
            removeAt(index);
        }
    }
}
