/*
 * Hosts a set of image items on top of a background and under an optional frame overlay, and lets
 * the user pick, drag, pinch-scale and rotate them by touch. Touch input goes from
 * onInterceptTouchEvent and onTouchEvent into onTouchDown, onTouchMultiMove and onTouchUp. These
 * share the down point, the pivot, the start distance, the start angle and a copy of the selected
 * item's matrix taken when the gesture starts, and each move rebuilds the item's matrix from that
 * copy. dispatchDraw paints the background, then the children, then every item with its border,
 * the selection outline and the corner handles, and the frame last. Item images are loaded through
 * Glide, either asynchronously with a callback or synchronously on a pool thread followed by a
 * redraw on the UI thread.
 */
package com.prisario.photoeditor.myview.freestyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import image.photoedit.photogallery.R;
import com.app.editor.module.background.BackgroundHolder;
import com.app.editor.module.data.frame.DownloadFrameGroup;
import com.app.editor.module.data.frame.FrameGroup;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.math.MathUtils;
import com.prisario.photoeditor.activity.FreeStyleActivity;
import com.prisario.photoeditor.myview.editor.frame.drawable.FrameDrawableFactory;
import com.prisario.photoeditor.myview.editor.frame.entity.FrameInfo;
import com.prisario.photoeditor.myview.freestyle.layout.StickerLayout;
import com.prisario.photoeditor.myview.freestyle.provider.StickerLayoutProvider;
import com.prisario.photoeditor.myview.sticker.Sticker;
import com.prisario.photoeditor.myview.sticker.StickerListener;
import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * As a BackgroundHolder the background is kept as a plain object that is a Drawable, a Bitmap or a
 * boxed color int; setBackground and setBackgroundColor are both routed into that one field.
 */
public class FreeStyleView extends FrameLayout implements BackgroundHolder {
    /**
     * List order is both paint order and hit priority: later entries paint on top, and
     * findStickerAt searches from the end.
     */
    private final List<FreeStyleItem> stickers;
    /**
     * Corner controls supplied through setHandles; while an item is selected, every draw rewrites
     * their positions to that item's corners.
     */
    private final List<ControlHandle> handles;

    private final boolean showHandles;
    private final boolean showOutline;
    /**
     * Read once from XML attributes in the constructor; showHandles and showOutline only affect
     * drawing of the selected item.
     */
    private final boolean bringToTopOnSelect; // 选中表情时是否把这个表情放到最上层
    /**
     * Paint for the selected item's outline and for its handles; its color and alpha come from XML
     * attributes.
     */
    private final Paint borderPaint;
    /**
     * Paint for the border drawn around every item; its color follows borderColor.
     */
    private final Paint selectedPaint;
    /**
     * Filled from onLayout with the layout rectangle in parent coordinates.
     */
    private final RectF viewBounds;

    /**
     * Snapshot of the selected item's matrix taken on touch down. Each move applies the total
     * translation, scale or rotation to a fresh copy of it, so changes do not pile up across move
     * events.
     */
    private final Matrix startMatrix;
    /**
     * Scratch matrix that is rebuilt from startMatrix during a gesture and then handed to the
     * item.
     */
    private final Matrix transform;
    /**
     * Four corners in view coordinates as x,y pairs, in the order that drawSelection reads them.
     */
    private final float[] cornerPoints;
    /**
     * Scratch buffer for the unmapped bound points that mapCorners feeds into mapPoints.
     */
    private final float[] mappedPoints;
    private final float[] tempPoint;
    /**
     * Receives the mapped center of an item in keepInBounds.
     */
    private final PointF center;
    /**
     * Shared scratch pair used by hitTest and by the center-mapping calls.
     */
    private final float[] tempFloats;

    /**
     * Largest movement in pixels on each axis that onTouchUp still treats as a tap.
     */
    private final int touchSlop;
    private boolean frozen;
    private StickerListener stickerListener;
    private FreeStyleItem selected;
    private ControlHandle activeHandle;
    private boolean disabled;
    private Object background;

    /**
     * Center point for scaling and rotating: the selected item's center for one-finger and handle
     * gestures, and the midpoint of the two pointers for pinches.
     */
    private PointF pivot;
    /**
     * Distance from the pivot when the gesture starts; the scale factor of a move is the current
     * distance divided by this value.
     */
    private float startDistance;
    /**
     * Angle in degrees when the gesture starts; a move rotates the item by the current angle minus
     * this one.
     */
    private float startAngle;
    /**
     * Gesture state: 0 is idle, 1 is a drag, 2 is a two-finger scale and rotate, 3 is a handle
     * drag, and 4 is a tap recognized in onTouchUp.
     */
    private int touchMode;
    /**
     * Uptime of the previous ACTION_UP, compared against doubleTapTimeout to detect a double tap.
     */
    private long lastTouchTime;
    private float downX;
    private float downY;
    private int doubleTapTimeout;
    private FreeStyleActivity activity;
    private Paint bitmapPaint;
    /**
     * Center-crop transform for a Bitmap background, computed by setBitmapFit.
     */
    private Matrix bitmapMatrix;

    /**
     * Width limits used while scaling: growth stops at the screen width and shrinking stops at 40
     * dp.
     */
    private int minSizePx;
    private int maxSizePx;
    private int borderColor;
    private int strokePx;
    private int alpha;
    private FrameInfo frameInfo;
    /**
     * Set on touch down when a different item is picked, reported with the next click and then
     * cleared.
     */
    private boolean selectionChanged;
    /**
     * When set, single-finger drags pull the item's center back inside the view.
     */
    private boolean constrainToBounds;
    private String tagText;

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FreeStyleActivity, because the cast throws otherwise; the activity is
     * later used for loading, toasts, the loading indicator and running code on the UI thread.
     */
    public FreeStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        alpha = 125;
        stickers = new ArrayList<>();
        handles = new ArrayList<>(4);
        borderPaint = new Paint();
        selectedPaint = new Paint();
        borderColor = Color.WHITE;
        viewBounds = new RectF();
        startMatrix = new Matrix();
        transform = new Matrix();
        cornerPoints = new float[8];
        mappedPoints = new float[8];
        tempPoint = new float[2];
        center = new PointF();
        tempFloats = new float[2];
        pivot = new PointF();
        startDistance = 0.0f;
        startAngle = 0.0f;
        touchMode = 0;
        lastTouchTime = 0;
        doubleTapTimeout = 200;
        frozen = false;

        activity = (FreeStyleActivity) context;
        // This goes through the overridden setBackgroundColor, so white is stored as the
        // background object and painted by drawBackground.
        setBackgroundColor(Color.WHITE);
        bitmapMatrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // Platform tap slop scaled to screen density; onTouchUp uses it to tell a tap from a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minSizePx = DensityUtil.dp2px(context, 40.0F);
        maxSizePx = ScreenUtils.getScreenWidth(context);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.FreeStyleView);
            this.showHandles = typedArray.getBoolean(R.styleable.FreeStyleView_showHandles, true);
            this.showOutline = typedArray.getBoolean(R.styleable.FreeStyleView_showOutline, false);
            this.bringToTopOnSelect = typedArray.getBoolean(R.styleable.FreeStyleView_bringToTop, false);
            borderPaint.setAntiAlias(true);
            // Both paints share this stroke width, and drawSelection extends each line by half of
            // it so that the edges close at the corners.
            strokePx = DensityUtil.dp2px(context, 2.5f);
            borderPaint.setStrokeWidth(strokePx);
            borderPaint.setColor(typedArray.getColor(R.styleable.FreeStyleView_borderColor, getResources().getColor(R.color.sticker_border)));
            borderPaint.setAlpha(typedArray.getInteger(R.styleable.FreeStyleView_borderAlpha, 255));
            // 设置选框样式
            selectedPaint.setAntiAlias(true);
            selectedPaint.setStrokeWidth(strokePx);
            // Starts as white; setBorderColor changes it later.
            selectedPaint.setColor(borderColor);
        } finally {
            // The typed array is recycled even if reading an attribute throws.
            if (typedArray != null)
                typedArray.recycle();
        }
    }

    /**
     * 加载图片
     */
    private void loadSticker(FreeStyleItem freeStyleItem, FrameGroup infoList, int position, boolean isRes) {
        if (freeStyleItem == null)
            return;

        if (isRes)
            freeStyleItem.setResFrame(activity, infoList, position);
        else
            freeStyleItem.setDownloadFrame(activity, (DownloadFrameGroup) infoList);

        try {
            // Skipping the memory cache and keying the request by the item's signature makes Glide
            // decode again instead of reusing a cached image for the same path.
            freeStyleItem.setDrawable(Glide.with(activity)
                    .load(freeStyleItem.getPath())
                    .skipMemoryCache(true)
                    .signature(freeStyleItem.getSignature())
                    .override(640, 640) // Freestyle的bitmap最大为640
                    .submit().get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制backgrund背景
     */
    private void drawBackground(Canvas canvas) {
        if (background instanceof Drawable) {
            ((Drawable) background).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) background).draw(canvas);
        } else if (background instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) background, bitmapMatrix, bitmapPaint);
        } else
            canvas.drawColor((int) background);
    }

    /**
     * 绘制上方的边框
     */
    private void drawFrame(Canvas canvas) {
        if (frameInfo != null) {
            // FreestyleView和drawable取相同大小
            Drawable drawable = FrameDrawableFactory.createDrawable(getContext(), frameInfo);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }

    public FrameInfo getFrame() {
        return frameInfo;
    }

    public FreeStyleItem getSelected() {
        return this.selected;
    }

    public StickerListener getStickerListener() {
        return this.stickerListener;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Writes the sticker's four corners in view coordinates into points, which needs room for
     * eight floats. The bound points go into the scratch mappedPoints first and are then mapped
     * through the sticker. A null sticker gives all zeros.
     */
    public void mapCorners(Sticker sticker, float[] points) {
        if (sticker == null) {
            Arrays.fill(points, 0f);
            return;
        }
        sticker.getBoundPoints(this.mappedPoints);
        sticker.mapPoints(points, this.mappedPoints);
    }

    public List<FreeStyleItem> getStickers() {
        return stickers;
    }

    /**
     * Runs on every ACTION_MOVE and picks the behavior from touchMode, which was set on touch down
     * or pointer down.
     */
    protected void onTouchMultiMove(MotionEvent motionEvent) {
        switch (touchMode) {

            case 1:
                // Drag sticker
                if (selected != null) {
                    // Because the matrix is rebuilt from startMatrix, the offset is the total
                    // finger travel since touch down. For example, down at (100,100) and now at
                    // (130,90) places the item 30 right and 10 up from where it started.
                    transform.set(startMatrix);
                    transform.postTranslate(motionEvent.getX() - downX, motionEvent.getY() - downY);
                    selected.setMatrix(transform);
                    // Keep in bounds
                    if (constrainToBounds)
                        keepInBounds(selected);
                }
                break;

            case 2:
                // Scale and rotate
                if (selected != null) {
                    float newDistance = getPointerSpacing(motionEvent);
                    float newAngle = getPointerAngle(motionEvent);
                    transform.set(startMatrix);
                    // Ratio of the current finger spacing to the spacing at pointer down; 150 px
                    // now over 100 px at the start gives 1.5. Once the width has reached
                    // maxSizePx, a ratio larger than the last one is replaced by the last one, so
                    // growth stops but shrinking still works. The same applies in reverse at
                    // minSizePx. A ratio of exactly 1 applies no scale.
                    float scale = newDistance / startDistance;
                    if (scale > 1) {
                        // Enlargement
                        if (selected.getCurrentWidth() >= maxSizePx && scale > selected.getLastScale()) {
                            scale = selected.getLastScale();
                        }
                        transform.postScale(scale, scale, pivot.x, pivot.y);
                        selected.setLastScale(scale);
                    } else if (scale < 1) {
                        // Reduce
                        if (selected.getCurrentWidth() <= minSizePx && scale < selected.getLastScale()) {
                            scale = selected.getLastScale();
                        }
                        transform.postScale(scale, scale, pivot.x, pivot.y);
                        selected.setLastScale(scale);
                    }
                    // The rotation is the change in direction of the line between the two pointers
                    // since pointer down, applied about the same pivot as the scale.
                    transform.postRotate(newAngle - startAngle, pivot.x, pivot.y);
                    selected.setMatrix(transform);
                }
                break;

            case 3:
                // Handle drag
                if (selected != null && activeHandle != null) {
                    // Handle drags are handed to the handle that was hit on touch down.
                    activeHandle.onActionMove(this, motionEvent);
                }
                break;
        }
    }

    /**
     * Copies the point into the shared tempFloats array before asking the sticker, so any earlier
     * contents of tempFloats are overwritten.
     */
    protected boolean hitTest(Sticker sticker, float x, float y) {
        final float[] tempPoint = tempFloats;
        tempPoint[0] = x;
        tempPoint[1] = y;
        return sticker.contains(tempPoint);
    }

    //判断当前图片是否被freeze了
    public boolean isFrozen() {
        return this.frozen;
    }

    /**
     * Starts a gesture by recording the down point, the pivot, and the distance and angle from the
     * pivot, which the handle path uses to scale and rotate. Handles are checked before items, so
     * a handle wins over an item lying under it. Returns false when neither a handle nor an item
     * was hit, and onTouchEvent then declines the rest of the gesture.
     */
    protected boolean onTouchDown(MotionEvent motionEvent) {
        touchMode = 1;
        downX = motionEvent.getX();
        downY = motionEvent.getY();
        // The pivot is measured on the item selected before this touch, because the handles belong
        // to that item.
        pivot = getSelectedCenter();//获取图片中心点坐标
        startDistance = MathUtils.dist(pivot.x, pivot.y, downX, downY);
        startAngle = getAngle(pivot.x, pivot.y, downX, downY);
        activeHandle = findHitHandle();//控制四个角的图标
        if (activeHandle != null) {
            touchMode = 3;
            activeHandle.onActionDown(this, motionEvent);
        } else {
            //没按在控制区域（四角的按钮），判断是否按在了图片上
            FreeStyleItem oldSticker = selected;
            // Takes the topmost item under the down point, or null.
            selected = findStickerAt();
            //判断选中的是否与之前的不同
            selectionChanged = selected != null && !selected.equals(oldSticker);
        }
        if (selected != null) {
            // Taken after selection is settled, so drags and handle moves start from the matrix of
            // the item actually touched.
            startMatrix.set(selected.getMatrix());
            if (this.bringToTopOnSelect) {
                //移动到最上层
                this.stickers.remove(selected);
                this.stickers.add(selected);
            }
            if (this.stickerListener != null)
                this.stickerListener.onStickerTouchedDown(selected);
        }
        if (selected == null) {//点击了空白处
            if (this.stickerListener != null)
                this.stickerListener.onTouchBlank(motionEvent);
            if (activeHandle == null) {//控制区域也没有点击，只是点击了空白处
                this.selected = null;
                invalidate();
                return false;
            }
        }
        invalidate();
        return true;
    }

    /**
     * Up to touchSlop pixels of movement on each axis counts as a click; for example, down at
     * (50,50) and up at (53,52) with a slop of 8 is a click. If the previous ACTION_UP came less
     * than doubleTapTimeout ms earlier, the click is also a double tap. Switching touchMode to 4
     * keeps the drag-finished callback below from firing for a click.
     */
    protected void onTouchUp(MotionEvent motionEvent) {
        long currentTime = SystemClock.uptimeMillis();
        if (touchMode == 3 && activeHandle != null && selected != null) {
            activeHandle.onActionUp(this, motionEvent);
        }

        if (touchMode == 1) {
            float dX = Math.abs(motionEvent.getX() - downX);
            float dY = Math.abs(motionEvent.getY() - downY);

            if (dX < touchSlop && dY < touchSlop && selected != null) {
                touchMode = 4;
                if (stickerListener != null) {
                    stickerListener.onStickerClicked(selected, selectionChanged);
                }
                selectionChanged = false;
                if (currentTime - lastTouchTime < doubleTapTimeout) {
                    if (stickerListener != null)
                        stickerListener.onStickerDoubleTapped(selected);
                }
            }
        }
        if (touchMode == 1 && selected != null) {
            if (stickerListener != null) {
                stickerListener.onStickerDragFinished(selected);
            }
        }
        // Reset touch state
        touchMode = 0;
        // Recorded on every up, drags included, so a drag followed quickly by a tap also reports a
        // double tap.
        lastTouchTime = currentTime;
    }

    /**
     * 按新的尺寸平移所有表情
     */
    public void offsetStickers(int width, int height) {
        int w = getWidth();
        int h = getHeight();
        float dx = ((width / ((float) w)) - 1) * w / 2f;
        float dy = ((height / ((float) h)) - 1) * h / 2f;
        for (int a = 0; a < stickers.size(); a++) {
            Sticker sticker = stickers.get(a);
            if (sticker != null) {
                sticker.getMatrix().postTranslate(dx, dy);
            }
        }

        invalidate();
    }

    /**
     * Refuses while one or fewer items remain and shows a toast, so this path never empties the
     * view. An item that is not in the list returns false. The listener is told before the
     * selection is cleared.
     */
    public boolean removeSticker(FreeStyleItem sticker) {
        if (stickers.size() <= 1) {
            ToastUtil.showToast(activity, activity.getString(R.string.keep_one_sticker));
            return false;
        }
        if (stickers.contains(sticker)) {
            stickers.remove(sticker);
            if (stickerListener != null) {
                stickerListener.onStickerDeleted(sticker);
            }
            if (selected == sticker)
                selected = null;
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * With nothing selected and more than one item, the list does not contain null and this
     * returns false.
     */
    public boolean removeSelected() {
        return removeSticker(selected);
    }

    /**
     * 更换选中图片
     */
    public boolean replaceSelected(FreeStyleItem freeStyleItem, boolean replaceParams, boolean replaceEffect) {
        if (selected != null && freeStyleItem != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            if (replaceParams) {
                freeStyleItem.setMatrix(selected.getMatrix());
                freeStyleItem.setFlipHorizontal(selected.getFlipHorizontal());
                freeStyleItem.setFlipVertical(selected.getFlipVertical());
                if (replaceEffect) {
                    if (selected.getResFrameGroup() != null)
                        freeStyleItem.setResFrame(activity, selected.getResFrameGroup(), selected.getResFrameIndex());
                    if (selected.getDownloadFrameGroup() != null)
                        freeStyleItem.setDownloadFrame(activity, (DownloadFrameGroup) selected.getDownloadFrameGroup());
                }
            } else {
                //配置图片的各项属性
                selected.getMatrix().reset();
                float left = (viewWidth - selected.getWidth()) / 2f;
                float top = (viewHeight - selected.getHeight()) / 2f;
                freeStyleItem.getMatrix().postTranslate(left, top);

                float scale;
                // 计算缩放比例
                if (viewWidth < viewHeight) {
                    scale = viewWidth / selected.getDrawable().getIntrinsicWidth();
                } else {
                    scale = viewHeight / selected.getDrawable().getIntrinsicHeight();
                }
                freeStyleItem.getMatrix().postScale(scale / 2f, scale / 2f, viewWidth / 2f, viewHeight / 2f);
            }


            // The selected item's slot is reused, so draw order and hit priority stay the same.
            int index = stickers.indexOf(selected);
            stickers.set(index, freeStyleItem);
            selected = freeStyleItem;
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Resets the last ratio to 1 at the start of a pinch, so the size clamp compares against this
     * gesture's ratios and not those left over from the previous one.
     */
    public void resetSelectedScale() {
        if (selected != null)
            selected.setLastScale(1);
    }

    /**
     * 重新加载图片的资源
     */
    public void reloadSticker(FreeStyleItem sticker) {
        if (sticker != null) {
            sticker.prepareReload(activity);
            Glide.with(activity)
                    .load(sticker.getPath())
                    .skipMemoryCache(true)
                    .signature(sticker.getSignature())
                    .override(640, 640)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            sticker.setDrawable(resource);
                            invalidate();
                        }
                    });
        }
    }

    /**
     * 设置bitmap图片的大小
     */
    public void setBitmapFit(int viewWidth, int viewHeight) {
        Bitmap bitmap = (Bitmap) this.background;
        bitmapMatrix.reset();
        if (((float) viewWidth) / viewHeight > ((float) bitmap.getWidth()) / bitmap.getHeight()) {
            float scale = ((float) viewWidth) / ((float) bitmap.getWidth());
            float dy = (viewHeight - (scale * bitmap.getHeight())) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(0, dy);
        } else {
            float scale = ((float) viewHeight) / bitmap.getHeight();
            float dx = (viewWidth - (scale * bitmap.getWidth())) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(dx, 0);
        }

    }

    public void setStickerAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    /**
     * A color of 0 turns off the per-item borders in drawSelection.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        selectedPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Only single-finger drags apply this limit, through keepInBounds.
     */
    public FreeStyleView setConstrainToBounds(boolean constrainToBounds) {
        this.constrainToBounds = constrainToBounds;
        postInvalidate();
        return this;
    }

    /**
     * Shows the activity's loading state, then reloads every item with the chosen frame one after
     * another on a pool thread. When all are done, it redraws and hides the loading state on the
     * UI thread.
     */
    public void applyFrameToAll(FrameGroup infoList, int position, boolean isRes) {
        activity.showLoading(true);
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stickers.size(); i++) {
                    FreeStyleItem sticker = stickers.get(i);
                    loadSticker(sticker, infoList, position, isRes);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Same flow as applyFrameToAll, for a single item.
     */
    public void applyFrameTo(FreeStyleItem sticker, FrameGroup infoList, int position, boolean isRes) {
        activity.showLoading(true);
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadSticker(sticker, infoList, position, isRes);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.showLoading(false);
                    }
                });
            }
        });

    }


    /**
     * Passing null removes the overlay on the next draw.
     */
    public void setFrame(FrameInfo frameInfo) {
        this.frameInfo = frameInfo;
        invalidate();
    }

    /**
     * Only swaps the reference; this does not redraw the view.
     */
    public void setSelected(FreeStyleItem sticker) {
        this.selected = sticker;
    }


    @Override
    public void setBackgroundObject(Object background) {
        this.background = background;
        if (background instanceof Bitmap) {
            setBitmapFit(getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * Copies the entries into this view's own list, so later changes to the caller's list do not
     * reach this view.
     */
    public void setHandles(List<ControlHandle> activityHandles) {
        this.handles.clear();
        this.handles.addAll(activityHandles);
        invalidate();
    }


    /**
     * While disabled, touch handling falls back to FrameLayout and the selection outline and
     * handles are not drawn.
     */
    public FreeStyleView setDisabled(boolean disabled) {
        this.disabled = disabled;
        invalidate();
        return this;
    }

    public FreeStyleView setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
        return this;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        drawSelection(canvas);
        drawFrame(canvas);
    }

    /**
     * Centers, selects and appends the item through addStickerAt.
     */
    public FreeStyleView addSticker(FreeStyleItem freeStyleItem) {
        addStickerAt(freeStyleItem, 1);
        return this;
    }

    /**
     * 添加表情
     */
    public void setStickers(List<FreeStyleItem> freeStyleList) {
        if (freeStyleList == null || freeStyleList.size() == 0)
            return;
        stickers.clear();

        //设置图片位置和大小角度
        int count = freeStyleList.size();
        List<StickerLayout> inners = StickerLayoutProvider.getInstance(activity).getLayouts(count);
        for (int index = 0; index < count; index++) {
            FreeStyleItem sticker = freeStyleList.get(index);
            StickerLayout innerStruct = inners.get(index);
            // Shifting right by one halves as an integer, so an odd width of 201 gives 100.
            float halfWidth = sticker.getWidth() >> 1;
            float halfHeight = sticker.getHeight() >> 1;
            float dx = getWidth() * innerStruct.getCenterXRatio() - halfWidth;
            float dy = getHeight() * innerStruct.getCenterYRatio() - halfHeight;
            // The transforms are added with post calls onto each item's existing matrix and use
            // the current view size.
            sticker.getMatrix().postTranslate(dx, dy);
            // 初始化图片大小
            float widthRatio = (float) getWidth() / sticker.getDrawable().getIntrinsicWidth();
            float heightRatio = (float) getHeight() / sticker.getDrawable().getIntrinsicHeight();
            // The fit factor is the smaller view-to-drawable ratio; a 1000x800 view with a 500x500
            // drawable gives min(1.6, 2) = 1.6.
            float scale = Math.min(heightRatio, widthRatio);
            float dscaleX = scale / innerStruct.getScaleDivisor();
            float dscaleY = scale / innerStruct.getScaleDivisor();
            sticker.getMatrix().postScale(dscaleX, dscaleY, dx + halfWidth, dy + halfHeight);

            //设置图片旋转角度
            sticker.getMatrix().postRotate(innerStruct.getRotation(), dx + halfWidth, dy + halfHeight);

            stickers.add(sticker);
            if (stickerListener != null)
                stickerListener.onStickerAdded(sticker);
        }
        // Before layout nothing is drawn yet, so the redraw is skipped.
        if (ViewCompat.isLaidOut(this))
            invalidate();
    }

    /**
     * Placement needs the view's size, so before the first layout the call is posted to run later
     * on the UI thread.
     */
    public FreeStyleView addStickerAt(final FreeStyleItem freeStyleItem, final int gravity) {
        if (ViewCompat.isLaidOut(this))
            placeSticker(freeStyleItem, gravity);
        else
            post(new Runnable() {
                @Override
                public void run() {
                    placeSticker(freeStyleItem, gravity);
                }
            });
        return this;
    }

    /**
     * Centers the item in the view, scales it about its center to a third of the fit factor,
     * selects it and appends it on top. For example, a 900x900 view with a 300x300 drawable gives
     * a fit factor of 3, and a third of that is 1.
     */
    protected void placeSticker(FreeStyleItem freeStyleItem, int gravity) {
        // 先默认设置以下的位置
        float dx, dy;
        dx = (getWidth() - freeStyleItem.getWidth()) / 2f;
        dy = (getHeight() - freeStyleItem.getHeight()) / 2f;
        // 中心点在绘制界面中心
        freeStyleItem.getMatrix().postTranslate(dx, dy);

        float scale;
        // 计算缩放比例
        float widthRatio = (float) getWidth() / freeStyleItem.getDrawable().getIntrinsicWidth();
        float heightRatio = (float) getHeight() / freeStyleItem.getDrawable().getIntrinsicHeight();
        scale = Math.min(widthRatio, heightRatio);
        //设置加载在屏幕中间的Slicker图片大小
        freeStyleItem.getMatrix().postScale(scale / 3f, scale / 3f, dx + freeStyleItem.getWidth() / 2, dy + freeStyleItem.getHeight() / 2);


        selected = freeStyleItem;
        stickers.add(freeStyleItem);

        if (stickerListener != null)
            stickerListener.onStickerAdded(freeStyleItem);
        invalidate();
    }

    /**
     * Drops each item whose file no longer exists. The items are collected first and removed in
     * one step, so the loop never changes the list it walks. Unlike removeSticker, this can empty
     * the list, and it leaves the selection and the listener untouched.
     */
    public void removeEmptyStickers() {
        List<FreeStyleItem> toRemove = new ArrayList<>();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            FreeStyleItem sticker = stickers.get(i);
            if (!FileUtil.fileExists(sticker.getPath()))
                toRemove.add(sticker);
        }
        if (toRemove.size() > 0) {
            stickers.removeAll(toRemove);
            invalidate();
        }
    }

    /**
     * Uses the first two pointers only; with fewer than two pointers it returns 0.
     */
    protected float getPointerSpacing(MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getPointerCount() >= 2) {
            return MathUtils.dist(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
        }
        return 0;
    }

    /**
     * Applies the single-finger scale and rotate to the selected item, using the pivot, distance
     * and angle stored on touch down.
     */
    public void onTouchDrag(MotionEvent motionEvent) {
        scaleAndRotate(selected, motionEvent);
    }

    /**
     * Writes into the shared pivot object and returns it, so the returned point changes whenever
     * pivot is written again.
     */
    protected PointF getSelectedCenter() {
        if (selected == null) {
            pivot.set(0, 0);
        } else {
            selected.getMappedCenterPoint(pivot, tempPoint, tempFloats);
        }
        return pivot;
    }

    /**
     * Single-pointer form of the pinch. The scale is the finger's distance from the pivot over the
     * distance at touch down, so 100 px at the start and 50 px now gives 0.5. The rotation is the
     * change in the finger's angle around the pivot. Nothing changes unless exactly one pointer is
     * down.
     */
    public void scaleAndRotate(Sticker sticker, MotionEvent motionEvent) {
        if (sticker == null || motionEvent.getPointerCount() != 1) {
            return;
        }
        float newDistance = MathUtils.dist(pivot.x, pivot.y, motionEvent.getX(), motionEvent.getY());
        float newAngle = getAngle(pivot.x, pivot.y, motionEvent.getX(), motionEvent.getY());
        transform.set(startMatrix);
        float scale = newDistance / startDistance;
        if (scale > 1) {
            // Enlargement
            if (selected.getCurrentWidth() >= maxSizePx && scale > selected.getLastScale()) {
                scale = selected.getLastScale();
            }
            transform.postScale(scale, scale, pivot.x, pivot.y);
            selected.setLastScale(scale);
        } else if (scale < 1) {
            // Reduce
            if (selected.getCurrentWidth() <= minSizePx && scale < selected.getLastScale()) {
                scale = selected.getLastScale();
            }
            transform.postScale(scale, scale, pivot.x, pivot.y);
            selected.setLastScale(scale);
        }
        transform.postRotate(newAngle - startAngle, pivot.x, pivot.y);
        selected.setMatrix(transform);
    }

    /**
     * Writes the midpoint of the first two pointers into pivot; (100,200) and (300,400) give
     * (200,300). With fewer than two pointers it writes (0,0).
     */
    protected PointF getMidPoint(MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getPointerCount() >= 2) {
            float x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
            float y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
            pivot.set(x, y);
        } else {
            pivot.set(0, 0);
        }
        return pivot;
    }

    /**
     * Returns the direction in degrees, from -180 to 180, of the vector from (x, y) to (xTouch,
     * yTouch). getAngle(10,0,0,0) is 0 and getAngle(0,10,0,0) is 90, which is clockwise on screen
     * because y grows downward. Callers always pass arguments in the same order, so subtracting
     * two results gives a consistent rotation.
     */
    protected float getAngle(float xTouch, float yTouch, float x, float y) {
        double delta_x = (xTouch - x);
        double delta_y = (yTouch - y);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Angle from the second pointer to the first; with fewer than two pointers it returns 0.
     */
    protected float getPointerAngle(MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getPointerCount() >= 2) {
            return getAngle(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
        }
        return 0;
    }

    /**
     * Stores the target point for hit tests, then builds a matrix that rotates the handle about
     * its own center and moves that center onto (x, y).
     */
    protected void alignHandle(ControlHandle handle, float x, float y, float angle) {
        handle.setX(x);
        handle.setY(y);
        handle.getMatrix().reset();
        handle.getMatrix().postRotate(angle, handle.getWidth() / 2, handle.getHeight() / 2);
        handle.getMatrix().postTranslate(x - (handle.getWidth() / 2), y - (handle.getHeight() / 2));
    }

    // 防止图片跑到画面外..
    protected void keepInBounds(Sticker sticker) {
        int width = getWidth();
        int height = getHeight();
        sticker.getMappedCenterPoint(center, tempPoint, tempFloats);
        final float deltaX = center.x > width ? width - center.x : center.x < 0 ? -center.x : 0;
        final float deltaY = center.y > height ? height - center.y : center.y < 0 ? -center.y : 0;
        sticker.getMatrix().postTranslate(deltaX, deltaY);
    }

    /**
     * Renders only the items, in list order, onto a new transparent bitmap the size of the view;
     * the background, borders, handles and frame are left out. The view must have a non-zero size,
     * since Bitmap.createBitmap rejects zero dimensions.
     */
    public Bitmap createSnapshot() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < this.stickers.size(); i++) {
            Sticker sticker = this.stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }
        return bitmap;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (disabled) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        final int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        downX = motionEvent.getX();
        downY = motionEvent.getY();
        return findHitHandle() != null || findStickerAt() != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewBounds.left = left;
            viewBounds.top = top;
            viewBounds.right = right;
            viewBounds.bottom = bottom;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (background instanceof Bitmap) {
            setBitmapFit(w, h);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (disabled) {
            return super.onTouchEvent(motionEvent);
        }
        final int action = MotionEventCompat.getActionMasked(motionEvent);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(motionEvent))
                    return false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger resets the baseline to the spacing, angle and midpoint of the
                // first two pointers.
                startDistance = getPointerSpacing(motionEvent);
                startAngle = getPointerAngle(motionEvent);
                pivot = getMidPoint(motionEvent);
                if (selected != null) {
                    // Pinch mode starts only when the second finger lands on the selected item and
                    // not on a handle; otherwise touchMode stays as it was.
                    if (hitTest(selected, motionEvent.getX(1), motionEvent.getY(1))) {
                        // Touch outside of the handles
                        if (findHitHandle() == null) {
                            resetSelectedScale();
                            touchMode = 2;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == 2) {
                    Sticker sticker = selected;
                    if (sticker != null && stickerListener != null) {
                        //缩放图片
                        stickerListener.onStickerZoomFinished(sticker);
                    }
                }
                // Lifting any one finger ends the gesture mode, so the remaining finger does not
                // drag until the next down.
                touchMode = 0;
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(motionEvent);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMultiMove(motionEvent);
                invalidate();
                break;
        }
        return true;
    }


    /**
     * Draws every item in list order, each followed by its border in selectedPaint unless
     * borderColor is 0, then the selected item's outline in borderPaint and its handles. Each line
     * is extended by half the stroke width so adjacent edges meet at the corners. The sign of that
     * extension flips when the item's angle is outside -90 to 90 degrees, because the corners then
     * run the other way on screen.
     */
    protected void drawSelection(Canvas canvas) {
        int halfStroke = strokePx / 2;

        // 绘制所有Sticker及其边框
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            if (sticker == null) {
                continue;
            }

            sticker.draw(canvas);

            if (borderColor == 0) {
                continue;
            }
            mapCorners(sticker, cornerPoints);
            final float x1 = cornerPoints[0];
            final float y1 = cornerPoints[1];
            final float x2 = cornerPoints[2];
            final float y2 = cornerPoints[3];
            final float x3 = cornerPoints[4];
            final float y3 = cornerPoints[5];
            final float x4 = cornerPoints[6];
            final float y4 = cornerPoints[7];

            float angle = sticker.getCurrentAngle();
            if (-90 <= angle && angle <= 90) {
                canvas.drawLine(x1 - halfStroke, y1, x2 + halfStroke, y2, selectedPaint);
                canvas.drawLine(x1, y1 - halfStroke, x3, y3 + halfStroke, selectedPaint);
                canvas.drawLine(x2, y2 - halfStroke, x4, y4 + halfStroke, selectedPaint);
                canvas.drawLine(x3 - halfStroke, y3, x4 + halfStroke, y4, selectedPaint);
            } else {
                canvas.drawLine(x1 + halfStroke, y1, x2 - halfStroke, y2, selectedPaint);
                canvas.drawLine(x1, y1 + halfStroke, x3, y3 - halfStroke, selectedPaint);
                canvas.drawLine(x2, y2 + halfStroke, x4, y4 - halfStroke, selectedPaint);
                canvas.drawLine(x3 + halfStroke, y3, x4 - halfStroke, y4, selectedPaint);
            }
        }

        // 绘制已选中的Sticker
        if (selected != null && !disabled && (showOutline || showHandles)) {
            mapCorners(selected, cornerPoints);
            final float x1 = cornerPoints[0];
            final float y1 = cornerPoints[1];
            final float x2 = cornerPoints[2];
            final float y2 = cornerPoints[3];
            final float x3 = cornerPoints[4];
            final float y3 = cornerPoints[5];
            final float x4 = cornerPoints[6];
            final float y4 = cornerPoints[7];

            if (showOutline) {
                float angle = selected.getCurrentAngle();
                if (-90 <= angle && angle <= 90) {
                    canvas.drawLine(x1 - halfStroke, y1, x2 + halfStroke, y2, borderPaint);
                    canvas.drawLine(x1, y1 - halfStroke, x3, y3 + halfStroke, borderPaint);
                    canvas.drawLine(x2, y2 - halfStroke, x4, y4 + halfStroke, borderPaint);
                    canvas.drawLine(x3 - halfStroke, y3, x4 + halfStroke, y4, borderPaint);
                } else {
                    canvas.drawLine(x1 + halfStroke, y1, x2 - halfStroke, y2, borderPaint);
                    canvas.drawLine(x1, y1 + halfStroke, x3, y3 - halfStroke, borderPaint);
                    canvas.drawLine(x2, y2 + halfStroke, x4, y4 - halfStroke, borderPaint);
                    canvas.drawLine(x3 + halfStroke, y3, x4 - halfStroke, y4, borderPaint);
                }
            }

            if (showHandles) {
                // Handles turn with the edge from corner 3 to corner 4, so they keep facing the
                // same way relative to the item.
                final float rotation = getAngle(x4, y4, x3, y3);
                for (int i = 0; i < handles.size(); i++) {
                    ControlHandle handle = handles.get(i);
                    // Positions 0 to 3 map to the four corners; a handle with any other position
                    // keeps its last coordinates but is still drawn.
                    switch (handle.getPosition()) {
                        case 0:
                            alignHandle(handle, x1, y1, rotation);
                            break;

                        case 1:
                            alignHandle(handle, x2, y2, rotation);
                            break;

                        case 2:
                            alignHandle(handle, x3, y3, rotation);
                            break;

                        case 3:
                            alignHandle(handle, x4, y4, rotation);
                            break;
                    }
                    handle.draw(canvas, borderPaint);
                }
            }
        }
    }


    /**
     * The hit area is a circle of twice the handle radius around the point set by the last
     * alignHandle call; with a radius of 20, a touch up to 40 px away counts. The first match in
     * list order wins.
     */
    protected ControlHandle findHitHandle() {
        for (ControlHandle handle : handles) {
            final float x = handle.getX() - downX;
            final float y = handle.getY() - downY;
            final float distance_pow_2 = (x * x) + (y * y);
            if (distance_pow_2 <= Math.pow(handle.getRadius() + handle.getRadius(), 2)) {
                return handle;
            }
        }
        return null;
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundObject(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackgroundObject(color);
    }

    /**
     * Walks from the end of the list so the item drawn on top wins, testing against the stored
     * down point.
     */
    protected FreeStyleItem findStickerAt() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (hitTest(stickers.get(i), downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     *  加载(缩略图/全图)
     * @param sticker
     * @param isSmall true 加载缩略图, false 加载全图
     */
    public void loadStickerImage(FreeStyleItem sticker, boolean isSmall) {
        if (sticker != null) {
            if (isSmall) {
                sticker.prepareThumbnail(activity);
            } else {
                sticker.prepareFullImage(activity);
            }
            Glide.with(activity)
                    .load(sticker.getPath())
                    .skipMemoryCache(true)
                    .signature(sticker.getSignature())
                    .override(640, 640)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            sticker.setDrawable(resource);
                            invalidate();
                        }
                    });
        }
    }

    public int getStickerAlpha() {
        return alpha;
    }

    /**
     * Never returns null; an unset tag reads as an empty string.
     */
    public String getTagText() {
        return null == tagText ? "" : tagText;
    }

    public Object getBackgroundObject() {
        return this.background;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Returns the same reference as getSelected.
     */
    public FreeStyleItem getSelectedSticker() {
        return selected;
    }
}
