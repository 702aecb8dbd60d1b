/*
 * A custom Android view that lays a collage template out as a list of photo cells, draws them with
 * shape overlays, and turns touches into selection, panning, pinch scale and rotation, edge-handle
 * adjustment and photo swapping. Cells refer to photos by index into the shared photos list.
 * refreshPhotos decodes bitmaps on a background pool, and reloadBitmaps then pushes them into the
 * cells on the UI thread. Touch handling is a state machine held in touchState: startTouch picks a
 * state on each press, handleMove acts on it, and finishTouch resolves taps and swaps before
 * returning to NONE. The constructor casts the context to CollageActivity, and offset and layout
 * calls read template, so setTemplate must run before them. Each filter setter applies to the
 * selected photo alone; when no photo is selected, it stores the filter and applies it to every
 * photo.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.ShapeInfo;
import com.prisario.photoeditor.view.collage.template.Template;

import a9.TemplateLayoutHelper;

import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.prisario.gallery.actions.executor.ThreadPools;

import filter.AdjustFilter;
import filter.PhotoFilter;

import lib.base.core.util.ImageLoader;
import util.CollectionUtils;
import app.base.editor.util.GestureMath;
import core.app.editor.util.ConfigManager;

import image.photoedit.photogallery.R;

import collage.TouchState;
import collage.PhotoCell;
import collage.CollageListener;
import collage.ShapeOverlay;
import collage.DrawableOverlay;
import collage.LayoutCell;

public class CollageView extends View {
    /**
     * Built from the template's layout entries in template order; a cell's position here is the
     * index handed to the adjust calls and decides overlaps in findItemAt.
     */
    private List<PhotoCell> cells;
    /**
     * Stored by reference from setPhotos and shared with callers; cells point into it by index, so
     * an insert or removal shifts what every later index means.
     */
    private List<CollagePhoto> photos;
    /**
     * Cell picked by the last single-finger press or by selectEmptyItem, null when nothing is
     * selected; it drives the border, the handles, and whether filters hit one photo or all.
     */
    private PhotoCell selected;
    /**
     * Cell under the dragged copy in SWAP1 or under the lift point in SWAP2; finishTouch resets it
     * to null after each swap gesture.
     */
    private PhotoCell swapTarget;
    private CollageActivity activity;
    /**
     * Offsets are percentages read from ConfigManager; percentToUnitX and percentToUnitY turn them
     * into layout units before they reach TemplateLayoutHelper.
     */
    private int offsetX;
    private int offsetY;
    private int pageIndex;
    /**
     * Last size from onSizeChanged; both are zero until the first layout pass.
     */
    private int width;
    private int height;
    private Paint borderPaint;
    private Drawable leftHandle;
    private Drawable topHandle;
    private Drawable rightHandle;
    private Drawable bottomHandle;
    /**
     * Left and right handles are 16 dp wide by 32 dp tall; top and bottom handles, below, are 32
     * dp wide by 16 dp tall.
     */
    private int handleWidth;
    private int handleHeight;
    private int verticalHandleWidth;
    private int verticalHandleHeight;
    private Paint swapPaint;
    private Paint swapTargetPaint;
    private Paint swapGridPaint;
    /**
     * Time of the last press that was not a double tap; a press on a photo cell within 250 ms of
     * it counts as a double tap.
     */
    private long lastTapTime;
    private TouchState touchState;
    private Template template;
    /**
     * Set when the photo list changes, and cleared once refreshPhotos has pushed the bitmaps into
     * the cells.
     */
    private boolean dirty;
    /**
     * maxSpacing is 16 dp in pixels; spacing is that scaled by spacingPercent with integer
     * division.
     */
    private int maxSpacing;
    private int spacing;
    private PhotoFilter filter;
    private int filterValue;
    private PhotoFilter glitchFilter;
    private AdjustFilter adjustFilter;
    /**
     * Applied to every canvas this view draws on, so photos and paths get anti-aliasing and bitmap
     * filtering.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean highlightEnabled = false;
    private CollageListener listener;
    private boolean borderEnabled;
    private int borderWidth = 0;
    private int spacingPercent = 50;
    /**
     * Copy of the selected cell made on long press; it follows the finger during SWAP1 and is
     * dropped in finishTouch.
     */
    private Bitmap swapBitmap;
    /**
     * Places swapBitmap: scaled 1.2 about its own centre, moved onto the cell centre, then shifted
     * by each move delta.
     */
    private Matrix matrix = new Matrix();
    private boolean handlesEnabled = true;
    private boolean moveEnabled = true;
    private boolean hideUnselected = false;
    private boolean longPressEnabled = true;
    private List<DrawableOverlay> overlays;
    /**
     * Four pixels on, four off; used for cells other than the selected one in the SWAP2 grid.
     */
    private DashPathEffect dashEffect;

    /**
     * Posted 250 ms after a plain tap is released; a second press within that window cancels it,
     * so onCellClicked fires only for lone taps.
     */
    private Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            if (selected != null && listener != null) {
                listener.onCellClicked(selected);
            }
        }
    };

    /**
     * Posted 500 ms after a press on a photo cell; it acts only if the state is still DOWN, which
     * a move, a second finger or a double tap will have changed.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchState == TouchState.DOWN && selected != null) {
                touchState = TouchState.SWAP1;
                swapBitmap = selected.createSwapBitmap();
                // Example: a 200x100 bitmap scaled about (100,50) becomes 240x120 with its centre
                // unchanged; the translate then moves that centre onto the cell rect's centre.
                matrix.setScale(1.2f, 1.2f, swapBitmap.getWidth() / 2f, swapBitmap.getHeight() / 2f);
                matrix.postTranslate(selected.getRect().centerX() - swapBitmap.getWidth() / 2f, selected.getRect().centerY() - swapBitmap.getHeight() / 2f);
                invalidate();
            }
        }
    };
    /**
     * Handle grabbed in startTouch; handleMove compares it by identity with the four handle fields
     * to choose which edge to move, so those fields must stay distinct objects.
     */
    private Drawable activeHandle;

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view can only live in a CollageActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (CollageActivity) context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        offsetX = ConfigManager.getInstance().getOffsetX();
        offsetY = ConfigManager.getInstance().getOffsetY();
        pageIndex = ConfigManager.getInstance().getPageIndex();

        cells = new ArrayList<>();
        overlays = new ArrayList<>();

        // Example: at density 3, maxSpacing is 48 px, and the default 50 percent gives 48 * 50 /
        // 100 = 24 px.
        maxSpacing = DensityUtil.dp2px(context, 16);
        spacing = maxSpacing * spacingPercent / 100;

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.collage_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dp2px(context,  2));
        // mutate() gives each handle its own drawable state, so a change to one handle's state
        // does not spread to other users of the same resource.
        leftHandle = ContextCompat.getDrawable(context, R.drawable.ic_handle_vertical).mutate();
        topHandle = ContextCompat.getDrawable(context, R.drawable.ic_handle_horizontal).mutate();
        rightHandle = ContextCompat.getDrawable(context, R.drawable.ic_handle_vertical).mutate();
        bottomHandle = ContextCompat.getDrawable(context, R.drawable.ic_handle_horizontal).mutate();
        handleWidth = DensityUtil.dp2px(context,  16);
        handleHeight = DensityUtil.dp2px(context,  32);
        verticalHandleWidth = DensityUtil.dp2px(context,  32);
        verticalHandleHeight = DensityUtil.dp2px(context,  16);
        swapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 200 of 255 makes the dragged copy slightly see-through, so the target outline
        // beneath it stays visible.
        swapPaint.setAlpha(200);
        swapTargetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swapTargetPaint.setColor(Color.RED);
        swapTargetPaint.setStyle(Paint.Style.STROKE);
        swapTargetPaint.setStrokeWidth(DensityUtil.dp2px(context,  2));
        swapGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swapGridPaint.setColor(Color.RED);
        swapGridPaint.setStyle(Paint.Style.STROKE);
        swapGridPaint.setStrokeWidth(DensityUtil.dp2px(context,  2));
        dashEffect = new DashPathEffect(new float[]{4, 4}, 0);
    }

    public PhotoCell getSelected() {
        return selected;
    }

    /**
     * Bounds-checks the cell's index, so an empty cell (negative index) or an index past the end
     * of the list yields null; callers treat null as "apply to all photos".
     */
    public CollagePhoto getSelectedPhoto() {
        if (selected != null && selected.getPhotoIndex() >= 0 && selected.getPhotoIndex() < photos.size()) {
            return photos.get(selected.getPhotoIndex());
        }
        return null;
    }

    public PhotoFilter getFilter() {
        return filter;
    }

    public int getFilterValue() {
        return filterValue;
    }

    public PhotoFilter getGlitchFilter() {
        return glitchFilter;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Template getTemplate() {
        return template;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    /**
     * Every redraw of this view also redraws guide_line_view, so the activity layout must contain
     * that view.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        activity.findViewById(R.id.guide_line_view).invalidate();
    }

    /**
     * Shows loading, decodes each photo's bitmap on a pool thread, then on the UI thread hands the
     * bitmaps to the cells, hides loading and clears dirty. A null or empty list skips the
     * background step and finishes at once.
     */
    public void refreshPhotos() {
        activity.setLoading(true);
        if (!CollectionUtils.isEmpty(photos)) {
            // The background loop iterates this copy, so changes to photos during loading do not
            // disturb the iteration.
            final List<CollagePhoto> loadList = new ArrayList<>(photos);
            ThreadPools.getPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (CollagePhoto photo : loadList) {
                        try {
                            // The loader gets the photo count, the photo's path and its
                            // transformation; on failure the stack trace is printed and the photo
                            // keeps whatever bitmap it had.
                            photo.setBitmap(ImageLoader.loadBitmap(activity, loadList.size(),
                                    photo.getRealPath(), photo.getTransformation()));
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Cells and view state are read while drawing, so the hand-off and the flag
                    // changes happen on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadBitmaps();
                            activity.setLoading(false);
                            dirty = false;
                        }
                    });
                }
            });
        } else {
            reloadBitmaps();
            activity.setLoading(false);
            dirty = false;
        }
    }

    /**
     * Maps each cell's photo index to that photo's bitmap. A negative or out-of-range index, or a
     * null list, gives the cell null; for example, with two photos, a cell at index 3 gets null.
     */
    public void reloadBitmaps() {
        for (int i = 0; i < cells.size(); i++) {
            PhotoCell cell = cells.get(i);

            Bitmap bitmap = photos != null && cell.getPhotoIndex() >= 0 && cell.getPhotoIndex() < photos.size() ? photos.get(cell.getPhotoIndex()).getBitmap() : null;
            cell.setBitmap(bitmap);
        }
        invalidate();
    }

    /**
     * Does nothing without a selection. An empty selected cell gets the photo appended and points
     * at it; otherwise the photo replaces the old one at the same index, so other cells' indices
     * stay valid.
     */
    public void replacePhoto(CollagePhoto photo) {
        if (selected == null) {
            return;
        }
        dirty = true;
        if (selected.getPhotoIndex() < 0) {
            photos.add(photo);
            // indexOf finds the first equal entry, so if an equal photo is already in the list,
            // the cell gets that earlier index.
            selected.setPhotoIndex(photos.indexOf(photo));
        } else {
            int index = selected.getPhotoIndex();
            photos.remove(index);
            photos.add(index, photo);
        }
        // Clears the cell's previous pan, zoom and rotation so the new photo starts from its
        // default placement.
        selected.resetMatrix();
        refreshPhotos();
    }

    public void resetCells() {
        for (PhotoCell cell : cells) {
            cell.reset();
        }
    }

    /**
     * Selects the first cell without a photo; when the current selection already holds a photo
     * and no empty cell is left, the selection is cleared.
     */
    public void selectEmptyItem() {
        // An already-empty selection is kept, so repeated calls do not move it. Unlike
        // clearSelection, this method never notifies the listener.
        if (selected != null && selected.getPhotoIndex() < 0) {
            return;
        }
        for (PhotoCell cell : cells) {
            if (cell.getPhotoIndex() < 0) {
                selected = cell;
                invalidate();
                return;
            }
        }
        if (selected != null) {
            selected = null;
            invalidate();
        }
    }

    public void setHandlesEnabled(boolean enabled) {
        handlesEnabled = enabled;
    }

    /**
     * With a photo selected, only that photo is changed; otherwise the filter is stored as the
     * view-wide one and applied to each entry of photos, which must then be non-null.
     */
    public void setAdjustFilter(AdjustFilter filter) {
        activity.setLoading(true);
        CollagePhoto photo = getSelectedPhoto();
        if (photo == null) {
            this.adjustFilter = filter;
            for (CollagePhoto p : photos) {
                p.setAdjustFilter(activity, filter);
            }
        } else {
            photo.setAdjustFilter(activity, filter);
        }
        refreshPhotos();
    }

    /**
     * Only the guide line view is redrawn here; this view's onDraw does not read the flag.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        activity.findViewById(R.id.guide_line_view).invalidate();
    }

    /**
     * Pushes the new width and the current spacing into every cell. borderEnabled is only stored
     * for its getter; onDraw does not read it.
     */
    public void setBorder(int borderWidth, boolean enabled) {
        this.borderWidth = borderWidth;
        this.borderEnabled = enabled;
        for (PhotoCell cell : cells) {
            cell.setBorderWidth(borderWidth);
            cell.setSpacing(spacing);
        }
        invalidate();
    }

    /**
     * Integer division truncates: at 48 px max, 33 percent gives 1584 / 100 = 15 px.
     */
    public void setSpacingPercent(int spacingPercent) {
        this.spacingPercent = spacingPercent;
        spacing = maxSpacing * spacingPercent / 100;
        for (PhotoCell cell : cells) {
            cell.setBorderWidth(borderWidth);
            cell.setSpacing(spacing);
        }
        invalidate();
    }

    /**
     * Keeps the caller's list itself, then reloads every bitmap from it.
     */
    public void setPhotos(List<CollagePhoto> photos) {
        this.photos = photos;
        refreshPhotos();
    }

    /**
     * The listener hears onSelectionCleared only when a selection actually existed.
     */
    public void clearSelection() {
        if (selected != null) {
            selected = null;
            invalidate();
            if (listener != null) {
                listener.onSelectionCleared();
            }
        }
    }

    /**
     * Same pattern as setAdjustFilter: one selected photo, or the stored view-wide filter and
     * value applied to every photo.
     */
    public void setFilter(PhotoFilter filter, int value) {
        activity.setLoading(true);
        CollagePhoto photo = getSelectedPhoto();
        if (photo == null) {
            this.filter = filter;
            this.filterValue = value;
            for (CollagePhoto p : photos) {
                p.setFilter(activity, filter, value);
            }
        } else {
            photo.setFilter(activity, filter, value);
        }
        refreshPhotos();
    }

    public void setGlitchFilter(PhotoFilter filter) {
        activity.setLoading(true);
        CollagePhoto photo = getSelectedPhoto();
        if (photo == null) {
            this.glitchFilter = filter;
            for (CollagePhoto p : photos) {
                p.setGlitchFilter(activity, filter);
            }
        } else {
            photo.setGlitchFilter(activity, filter);
        }
        refreshPhotos();
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    public void setListener(CollageListener listener) {
        this.listener = listener;
    }

    public void setHideUnselected(boolean hideUnselected) {
        this.hideUnselected = hideUnselected;
        invalidate();
    }

    /**
     * applyOffsetX receives only the change since the last value, while layoutShapes receives both
     * absolute offsets. Example: in a 1000x800 view the unit is 80, so moving from 20 to 50
     * percent passes 80 / 100 * 30 = 24.
     */
    public void setOffsetX(int offsetX) {
        int delta = offsetX - this.offsetX;
        this.offsetX = offsetX;
        TemplateLayoutHelper.applyOffsetX(template, cells, percentToUnitX(delta));
        // Paths are rebuilt after the offset is applied and before the shapes are laid out against
        // the cells.
        for (PhotoCell cell : cells) {
            cell.updatePath();
        }
        TemplateLayoutHelper.layoutShapes(template, cells, overlays, width, height, percentToUnitX(offsetX), percentToUnitY(offsetY));
        invalidate();
    }

    /**
     * Stores the index and rebuilds the cell paths; no layout call is made.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        for (PhotoCell cell : cells) {
            cell.updatePath();
        }
        invalidate();
    }

    public void setOffsetY(int offsetY) {
        int delta = offsetY - this.offsetY;
        this.offsetY = offsetY;
        TemplateLayoutHelper.applyOffsetY(template, cells, percentToUnitY(delta));
        for (PhotoCell cell : cells) {
            cell.updatePath();
        }
        TemplateLayoutHelper.layoutShapes(template, cells, overlays, width, height, percentToUnitX(offsetX), percentToUnitY(offsetY));
        invalidate();
    }

    /**
     * SWAP2 is a tap-to-swap mode: startTouch and handleMove ignore events, and finishTouch swaps
     * the selected cell with the cell under the lift point and hides the swap title.
     */
    public void enterSwapMode() {
        touchState = TouchState.SWAP2;
        invalidate();
        activity.findViewById(R.id.title_swap).setVisibility(View.VISIBLE);
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    /**
     * An empty selected cell takes the photo first. Otherwise the first empty cell in list order
     * takes it. With no empty cell, the photo is still appended, no cell shows it, and the
     * listener hears onPhotoOverflow without a refresh.
     */
    public void addPhoto(CollagePhoto photo) {
        dirty = true;
        if (selected != null && selected.getPhotoIndex() < 0) {
            photos.add(photo);
            selected.setPhotoIndex(photos.indexOf(photo));
        } else {
            for (PhotoCell cell : cells) {
                if (cell.getPhotoIndex() < 0) {
                    photos.add(photo);
                    cell.setPhotoIndex(photos.indexOf(photo));
                    refreshPhotos();
                    // After filling a free cell, selection moves to the next empty cell if one is
                    // left.
                    selectEmptyItem();
                    return;
                }
            }
            // no free cell left for the new photo
            photos.add(photo);
            if (listener != null) {
                listener.onPhotoOverflow();
            }
            return;
        }
        refreshPhotos();
        selectEmptyItem();
    }

    /**
     * Initialises the template's info objects, then rebuilds cells and overlays from scratch.
     * Photos bind by order: with 4 cells and 2 photos, cells 2 and 3 stay empty; with 3 cells and
     * 5 photos, photos 3 and 4 get no cell.
     */
    public void setTemplate(Template template) {
        for (LayoutInfo info : template.getLayoutInfo()) {
            info.init();
        }
        if (template.getShapeInfo() != null) {
            for (ShapeInfo info : template.getShapeInfo()) {
                info.init();
            }
        }
        // template is set before the listener hears onTemplateChanged, so getTemplate already
        // returns the new one inside that callback.
        this.template = template;
        if (listener != null) {
            listener.onTemplateChanged();
        }
        cells.clear();
        for (LayoutInfo info : template.getLayoutInfo()) {
            PhotoCell cell = new LayoutCell(activity, this, template, info, width, height);
            cell.setBorderWidth(borderWidth);
            cell.setSpacing(spacing);
            cells.add(cell);
        }
        // Before the first layout, width and height are zero here; onSizeChanged lays the cells
        // out again with the real size.
        TemplateLayoutHelper.layoutCells(activity, template, cells, width, height, percentToUnitX(offsetX), percentToUnitY(offsetY));
        for (PhotoCell cell : cells) {
            // initLayout runs after layoutCells has positioned every cell.
            cell.initLayout();
        }
        if (!CollectionUtils.isEmpty(photos)) {
            for (int i = 0; i < cells.size(); i++) {
                if (i < photos.size()) {
                    cells.get(i).setPhotoIndex(i);
                }
            }
        }
        overlays.clear();
        if (template.getShapeInfo() != null) {
            for (ShapeInfo info : template.getShapeInfo()) {
                ShapeOverlay overlay = new ShapeOverlay(activity, info);
                overlays.add(overlay);
            }
            TemplateLayoutHelper.layoutShapes(template, cells, overlays, width, height, percentToUnitX(offsetX), percentToUnitY(offsetY));
        }
        // The old cells are gone, so the selection and the grabbed handle would refer to discarded
        // objects and are cleared.
        selected = null;
        activeHandle = null;
        refreshPhotos();
    }

    /**
     * A photo is kept only if both its real path and its photo path exist. If every photo fails,
     * the activity is finished; otherwise the failures are removed and the listener is told. An
     * empty list does nothing.
     */
    public void removeInvalidPhotos() {
        List<CollagePhoto> removeList = new ArrayList<>();
        for (CollagePhoto photo : photos) {
            if (FileUtil.fileExists(photo.getRealPath()) && FileUtil.fileExists(photo.getPhoto().getPath())) {
                continue;
            }
            removeList.add(photo);
        }
        if (removeList.size() > 0) {
            if (removeList.size() == photos.size()) {
                activity.finish();
            } else {
                photos.removeAll(removeList);
                if (listener != null) {
                    listener.onPhotoRemoved();
                }
            }
        }
    }

    /**
     * Renders only the cells, passing false to draw, so overlays, the selection border and handles
     * are left out. getWidth and getHeight must be non-zero, because Bitmap.createBitmap rejects a
     * zero size.
     */
    public Bitmap snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        if (cells != null) {
            for (PhotoCell cell : cells) {
                cell.draw(canvas, false);
            }
        }
        return bitmap;
    }

    /**
     * Removes the selected cell's photo from the list and notifies the listener; with no selection
     * or an empty selected cell, nothing happens.
     */
    public void removeSelectedPhoto() {
        if (selected != null && selected.getPhotoIndex() >= 0) {
            dirty = true;
            int index = selected.getPhotoIndex();
            photos.remove(index);
            if (listener != null) {
                listener.onPhotoRemoved();
            }
        }
    }

    /**
     * Compares the wrapped photos with equals; the loop keeps going, so the index kept comes from
     * the last match, located through indexOf.
     */
    public void removePhoto(CollagePhoto photo) {
        int index = -1;
        for (CollagePhoto p : photos) {
            if (p.getPhoto().equals(photo.getPhoto())) {
                index = photos.indexOf(p);
            }
        }
        if (index >= 0) {
            dirty = true;
            photos.remove(index);
            if (listener != null) {
                listener.onPhotoRemoved();
            }
        }
    }

    /**
     * Draw order: cells, then overlays, then the selection border and handles, then the swap
     * visuals, so each later layer sits on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        for (PhotoCell cell : cells) {
            // && binds tighter than ||, so a cell is skipped when it is the selected cell being
            // dragged in SWAP1, or when it is empty and hideUnselected is set.
            if (cell == selected && touchState == TouchState.SWAP1 || cell.getPhotoIndex() < 0 && hideUnselected) {
                continue;
            }
            cell.draw(canvas, true);
        }
        for (DrawableOverlay overlay : overlays) {
            overlay.draw(canvas);
        }
        // The border and handles appear only outside both swap modes and while hideUnselected is
        // off.
        if (selected != null && touchState != TouchState.SWAP1 && touchState != TouchState.SWAP2 && !hideUnselected) {
            canvas.drawPath(selected.getPath(), borderPaint);
            if (handlesEnabled && TemplateLayoutHelper.isAdjustable(template)) {
                if (selected.canAdjustLeft()) {
                    // Each handle is centred on its handle point. Example: point (300,200) with a
                    // 32x64 px handle gives bounds (284,168)-(316,232). findHandleAt hit-tests
                    // these same bounds, so a handle can be grabbed only after it has been drawn.
                    leftHandle.setBounds((int) (selected.getLeftHandlePoint().x - handleWidth / 2.0f),
                            (int) (selected.getLeftHandlePoint().y - handleHeight / 2.0f),
                            (int) (selected.getLeftHandlePoint().x + handleWidth / 2.0f),
                            (int) (selected.getLeftHandlePoint().y + handleHeight / 2.0f));
                    leftHandle.draw(canvas);
                }
                if (selected.canAdjustTop()) {
                    topHandle.setBounds((int) (selected.getTopHandlePoint().x - verticalHandleWidth / 2.0f),
                            (int) (selected.getTopHandlePoint().y - verticalHandleHeight / 2.0f),
                            (int) (selected.getTopHandlePoint().x + verticalHandleWidth / 2.0f),
                            (int) (selected.getTopHandlePoint().y + verticalHandleHeight / 2.0f));
                    topHandle.draw(canvas);
                }
                if (selected.canAdjustRight()) {
                    rightHandle.setBounds((int) (selected.getRightHandlePoint().x - handleWidth / 2.0f),
                            (int) (selected.getRightHandlePoint().y - handleHeight / 2.0f),
                            (int) (selected.getRightHandlePoint().x + handleWidth / 2.0f),
                            (int) (selected.getRightHandlePoint().y + handleHeight / 2.0f));
                    rightHandle.draw(canvas);
                }
                if (selected.canAdjustBottom()) {
                    bottomHandle.setBounds((int) (selected.getBottomHandlePoint().x - verticalHandleWidth / 2.0f),
                            (int) (selected.getBottomHandlePoint().y - verticalHandleHeight / 2.0f),
                            (int) (selected.getBottomHandlePoint().x + verticalHandleWidth / 2.0f),
                            (int) (selected.getBottomHandlePoint().y + verticalHandleHeight / 2.0f));
                    bottomHandle.draw(canvas);
                }
            }
        }
        // The red outline of the target is drawn first, then the see-through copy on top of it.
        if (touchState == TouchState.SWAP1) {
            if (swapTarget != null) {
                canvas.drawPath(swapTarget.getPath(), swapTargetPaint);
            }
            if (swapBitmap != null) {
                canvas.drawBitmap(swapBitmap, matrix, swapPaint);
            }
        }
        // Every cell is outlined in red: solid for the selected cell, dashed for the rest. The
        // effect is set per cell because one paint is shared.
        if (touchState == TouchState.SWAP2) {
            for (PhotoCell cell : cells) {
                swapGridPaint.setPathEffect(cell == selected ? null : dashEffect);
                canvas.drawPath(cell.getPath(), swapGridPaint);
            }
        }
    }

    /**
     * Lays the cells out again at the new size and converts the offsets with the new unit size;
     * before a template exists, only the size is recorded.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (cells != null && template != null) {
            TemplateLayoutHelper.layoutCells(activity, template, cells, w, h, percentToUnitX(offsetX), percentToUnitY(offsetY));
            for (PhotoCell cell : cells) {
                cell.onSizeChanged(width, height);
            }
            TemplateLayoutHelper.layoutShapes(template, cells, overlays, width, height, percentToUnitX(offsetX), percentToUnitY(offsetY));
        }
    }

    /**
     * Always consumes the event and redraws after each one. ACTION_POINTER_UP is not handled, so
     * lifting one of two fingers leaves the state unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                finishTouch(event);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Last positions of pointers 0 and 1. They are refreshed after each handled move, so
     * translate, adjust and swap dragging receive per-event increments, not totals.
     */
    protected PointF touchDown = new PointF();
    protected PointF touchSecond = new PointF();

    /**
     * A move is ignored in SWAP2. With one pointer, it acts by state; with two pointers, it scales
     * and rotates only in ZOOM.
     */
    private void handleMove(MotionEvent event) {
        if (touchState == TouchState.SWAP2) {
            return;
        }
        if (event.getPointerCount() == 1) {
            if (touchState == TouchState.DOWN) {
                // A 5 px slop: the first move beyond it turns the press into MOVE and cancels the
                // long press. Smaller moves return before touchDown is updated, so the slop is
                // measured from the original press point.
                if (Math.abs(event.getX(0) - touchDown.x) > 5 || Math.abs(event.getY(0) - touchDown.y) > 5) {
                    touchState = TouchState.MOVE;
                    scheduleLongPress(false);
                } else {
                    return;
                }
            }
            if (touchState == TouchState.MOVE) {
                // Panning needs a cell that holds a photo and moveEnabled set.
                if (selected != null && selected.getPhotoIndex() >= 0 && moveEnabled) {
                    selected.translate(event.getX(0) - touchDown.x, event.getY(0) - touchDown.y);
                }
            } else if (touchState == TouchState.ADJUST) {
                if (selected != null) {
                    if (activeHandle == leftHandle) {
                        // Each adjust call gets the unit size, the Y offset in units, the selected
                        // cell's list index and the increment since the last event; shapes are
                        // laid out again afterwards.
                        TemplateLayoutHelper.adjustLeft(template, cells, unitSize(), percentToUnitY(offsetY), cells.indexOf(selected), event.getX(0) - touchDown.x);
                    } else if (activeHandle == topHandle) {
                        TemplateLayoutHelper.adjustTop(template, cells, unitSize(), percentToUnitY(offsetY), cells.indexOf(selected), event.getY(0) - touchDown.y);
                    } else if (activeHandle == rightHandle) {
                        TemplateLayoutHelper.adjustRight(template, cells, unitSize(), percentToUnitY(offsetY), cells.indexOf(selected), event.getX(0) - touchDown.x);
                    } else if (activeHandle == bottomHandle) {
                        TemplateLayoutHelper.adjustBottom(template, cells, unitSize(), percentToUnitY(offsetY), cells.indexOf(selected), event.getY(0) - touchDown.y);
                    }
                    TemplateLayoutHelper.layoutShapes(template, cells, overlays, width, height, percentToUnitX(offsetX), percentToUnitY(offsetY));
                }
            } else if (touchState == TouchState.SWAP1) {
                // The copy follows the finger by the same increment, and the target is whichever
                // cell now lies under the finger.
                matrix.postTranslate(event.getX(0) - touchDown.x, event.getY(0) - touchDown.y);
                swapTarget = findItemAt(event.getX(0), event.getY(0));
            }
            touchDown.x = event.getX(0);
            touchDown.y = event.getY(0);
        } else if (event.getPointerCount() == 2) {
            // ZOOM is entered only from DOWN or MOVE in startTouch. Scale and rotation come from
            // the previous and current positions of both pointers, and both pivot on the previous
            // midpoint.
            if (touchState == TouchState.ZOOM) {
                if (selected != null && selected.getPhotoIndex() >= 0 && moveEnabled) {
                    float scale = GestureMath.getScale(touchDown.x, touchDown.y,
                            touchSecond.x, touchSecond.y,
                            event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                    selected.scale(scale, (touchDown.x + touchSecond.x) / 2f, (touchDown.y + touchSecond.y) / 2f);

                    float angle = GestureMath.getRotation(
                            touchDown.x, touchDown.y,
                            touchSecond.x, touchSecond.y,
                            event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                    selected.rotate(angle, (touchDown.x + touchSecond.x) / 2f, (touchDown.y + touchSecond.y) / 2f);
                }
            }
            touchDown.x = event.getX(0);
            touchDown.y = event.getY(0);
            touchSecond.x = event.getX(1);
            touchSecond.y = event.getY(1);
        }
    }

    /**
     * A tenth of the shorter side: a 1080x1440 view gives 108, so 25 percent becomes 108 / 100 *
     * 25 = 27 units.
     */
    private float unitSize() {
        return Math.min(width, height) / 10f;
    }

    private float percentToUnitX(int percent) {
        return unitSize() / 100f * percent;
    }

    private float percentToUnitY(int percent) {
        return unitSize() / 100f * percent;
    }

    /**
     * A second finger does not reselect; it records both pointers and may start ZOOM.
     */
    private void startTouch(MotionEvent event) {
        if (touchState == TouchState.SWAP2) {
            return;
        }
        if (event.getPointerCount() == 1) {
            touchDown.x = event.getX(0);
            touchDown.y = event.getY(0);
            // Handles of the current selection are checked first, so a press on a handle adjusts
            // an edge instead of reselecting.
            if (TemplateLayoutHelper.isAdjustable(template) && selected != null && handlesEnabled) {
                activeHandle = findHandleAt(touchDown.x, touchDown.y);
                if (activeHandle != null) {
                    touchState = TouchState.ADJUST;
                    return;
                }
            }
            // findItemAt returns null on a press outside every cell, which also clears the
            // selection field.
            selected = findItemAt(touchDown.x, touchDown.y);
            if (selected != null) {
                touchState = TouchState.DOWN;
                // An empty cell becomes selected and enters DOWN, but gets no listener call, long
                // press or tap timing.
                if (selected.getPhotoIndex() < 0) {
                    return;
                }
                if (listener != null) {
                    listener.onCellSelected(selected);
                }
                if (longPressEnabled) {
                    scheduleLongPress(true);
                }
                // A double tap cancels the pending single tap. The long press already posted will
                // not fire, because the state is no longer DOWN.
                if (System.currentTimeMillis() - lastTapTime < 250) {
                    touchState = TouchState.DOUBLE_TAP;
                    scheduleSingleTap(false);
                    selected.onDoubleTap();
                } else {
                    lastTapTime = System.currentTimeMillis();
                }
            } else {
                // The selection field is already null here; onTouchEvent's invalidate removes the
                // border.
                touchState = TouchState.NONE;
                if (listener != null) {
                    listener.onSelectionCleared();
                }
            }
        } else if (event.getPointerCount() == 2) {
            touchDown.x = event.getX(0);
            touchDown.y = event.getY(0);
            touchSecond.x = event.getX(1);
            touchSecond.y = event.getY(1);
            // Only a press that landed on a cell moves on to ZOOM; the long press is cancelled so
            // it cannot fire in the middle of the pinch.
            if (touchState == TouchState.DOWN || touchState == TouchState.MOVE) {
                touchState = TouchState.ZOOM;
                scheduleLongPress(false);
            }
        }
    }

    // when cells overlap, the last one in the list wins
    private PhotoCell findItemAt(float x, float y) {
        // Coordinates are truncated to int before the region test; the result is null when no cell
        // contains the point.
        PhotoCell cell = null;
        for (PhotoCell c : cells) {
            if (c.getTouchRegion().contains((int) x, (int) y)) {
                cell = c;
            }
        }
        return cell;
    }

    /**
     * Tests left, top, right, then bottom, and returns the first handle whose edge is adjustable
     * and whose last drawn bounds contain the point. The caller guarantees that selected is
     * non-null.
     */
    private Drawable findHandleAt(float x, float y) {
        if (selected.canAdjustLeft() && leftHandle.getBounds().contains((int) x, (int) y)) {
            return leftHandle;
        } else if (selected.canAdjustTop() && topHandle.getBounds().contains((int) x, (int) y)) {
            return topHandle;
        } else if (selected.canAdjustRight() && rightHandle.getBounds().contains((int) x, (int) y)) {
            return rightHandle;
        } else if (selected.canAdjustBottom() && bottomHandle.getBounds().contains((int) x, (int) y)) {
            return bottomHandle;
        }
        return null;
    }

    /**
     * A press that never moved posts the delayed single tap. SWAP1 swaps only when the copy was
     * dropped on another cell, while SWAP2 uses the lift point. Both swap modes clear the
     * selection, and every path ends in NONE.
     */
    private void finishTouch(MotionEvent event) {
        if (touchState == TouchState.DOWN) {
            scheduleLongPress(false);
            scheduleSingleTap(true);
        } else if (touchState == TouchState.SWAP1) {
            if (swapTarget != null && swapTarget != selected) {
                swapItems(selected, swapTarget);
            }
            swapTarget = null;
            swapBitmap = null;
            clearSelection();
        } else if (touchState == TouchState.SWAP2) {
            swapTarget = findItemAt(event.getX(0), event.getY(0));
            if (swapTarget != null && swapTarget != selected) {
                swapItems(selected, swapTarget);
            }
            swapTarget = null;
            activity.findViewById(R.id.title_swap).setVisibility(View.GONE);
            clearSelection();
        }
        touchState = TouchState.NONE;
    }

    /**
     * Any pending tap is always cancelled first; with delay true, it is posted again for 250 ms.
     */
    private void scheduleSingleTap(boolean delay) {
        removeCallbacks(singleTapRunnable);
        if (delay) {
            postDelayed(singleTapRunnable, 250);
        }
    }

    /**
     * Exchanges the two cells' photo indices and resets both matrices. Example: source at index 0
     * and an empty destination at -1 leave the source empty and the destination showing photo 0.
     */
    private void swapItems(PhotoCell source, PhotoCell dest) {
        if (source == null || dest == null) {
            return;
        }
        int index = source.getPhotoIndex();
        source.setPhotoIndex(dest.getPhotoIndex());
        source.resetMatrix();
        dest.setPhotoIndex(index);
        dest.resetMatrix();
        reloadBitmaps();
    }

    /**
     * Any pending long press is always cancelled first; with delay true, it is posted again for
     * 500 ms.
     */
    private void scheduleLongPress(boolean delay) {
        removeCallbacks(longPressRunnable);
        if (delay) {
            postDelayed(longPressRunnable, 500);
        }
    }

    public TouchState getTouchState() {
        return touchState;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getSpacingPercent() {
        return spacingPercent;
    }

    /**
     * Returns the live list; changes to it affect this view directly.
     */
    public List<PhotoCell> getCells() {
        return cells;
    }

    public List<CollagePhoto> getPhotos() {
        return photos;
    }
}
