/*
 * StitchView joins a list of photos into one continuous strip, either stacked top to bottom or
 * side by side, and lets the user scroll along it, select a photo and trim its ends. Bitmaps load
 * on a background pool through Glide. Each photo's full scaled size and its show rectangle, in
 * content coordinates, are then computed, and the show rectangle is reduced by that photo's four
 * clip amounts. A GestureDetector sends each drag either to scrolling or, when touch down hit an
 * arrow handle of the selected photo, to changing that photo's clip. On release a Scroller
 * animation springs the scroll position back into range. Border style, filters and selection are
 * driven from the hosting StitchActivity, and selection changes are reported to an optional
 * listener.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestBuilder;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;

import com.lb.library.DensityUtil;
import com.prisario.gallery.actions.executor.ThreadPools;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.ExecutionException;

import filter.AdjustFilter;
import filter.PhotoFilter;

import util.CollectionUtils;

import image.photoedit.photogallery.R;

/**
 * Show rectangles and handle bounds are all in content coordinates, so touch points are shifted by
 * getScrollX and getScrollY before hit-testing, and the scroll offset that View applies to the
 * canvas moves them on screen.
 */
public class StitchView extends View {
    /**
     * Lint checks int values annotated with Orientation against HORIZONTAL and VERTICAL;
     * setOrientation's parameter carries no such annotation.
     */
    @IntDef({HORIZONTAL, VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    public static final int HORIZONTAL = 0, VERTICAL = 1;
    /**
     * Starts at 1, which is VERTICAL.
     */
    private int orientation = 1; // 拼图方向
    /**
     * setPhotos stores the caller's list itself, and add, delete and replace change that same list
     * in place.
     */
    private List<StitchPhoto> stitchPhotos;
    /**
     * Null means nothing is selected, which hides the handles and makes the filter setters apply
     * to every photo.
     */
    private StitchPhoto currentPhoto; // 当前选中的图片
    private Paint bitmapPaint, borderPaint, selectBorderPaint;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private StitchActivity activity;

    /**
     * selectAdjustIcon is the handle hit at the last touch down, or null; it decides whether a
     * drag scrolls or clips. The other four keep bounds set by setSelectBorder for the selected
     * photo.
     */
    private Drawable selectAdjustIcon, topAdjustIcon, bottomAdjustIcon, leftAdjustIcon, rightAdjustIcon;
    private int adjustIconWidth; // 调整位置的图标宽度
    private int adjustIconHeight; // 调整位置的图标高度
    /**
     * While true, scrollTo clamps the strip-axis position to getMinScroll..getMaxScroll;
     * spring-back animations set it false so they can start outside that range.
     */
    private boolean adjustScroll; // 是否调整滑动
    /**
     * Distance the strip may scroll past either end; it also sets the gap kept before the first
     * photo at the start position.
     */
    private int margin; // 滑动边距

    private AdjustFilter adjustFilter;
    private PhotoFilter filter;
    /**
     * Stored together with filter, and only when a filter is applied to all photos.
     */
    private int filterSetPosition;
    private PhotoFilter glitchFilter;

    /**
     * The selected photo's show rectangle inset by 1dp, outlined with the 2dp selection stroke.
     */
    private Rect selectBorder = new Rect();

    private int borderColor = Color.TRANSPARENT;
    private int borderRatio = 20;
    /**
     * Derived as borderMaxWidth * borderRatio / 100; for example 20dp at density 3 is 60px, and
     * ratio 20 gives 12px.
     */
    private int borderWidth;
    private int borderMaxWidth;

    private OnStitchViewOperateListener operateListener;
    /**
     * Set by onSizeChanged and used to scale every photo to the view's cross-axis size.
     */
    private int viewWidth, viewHeight;

    /**
     * Set by setOrientation and cleared by the next onSizeChanged, which then resets clips and
     * scroll.
     */
    private boolean switchOrientation;

    /**
     * Reused for every photo on every draw; setScale in onDraw resets it each time.
     */
    private Matrix drawMatrix = new Matrix();

    public StitchView(Context context) {
        this(context, null);
    }

    public StitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a StitchActivity or this cast throws ClassCastException. The
        // activity is later used for the loading indicator, Glide requests, posting to the UI
        // thread and applying filters.
        this.activity = (StitchActivity) context;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderMaxWidth = DensityUtil.dpToPx(context, 20);
        borderWidth = borderMaxWidth * borderRatio / 100;
        borderPaint.setStrokeWidth(borderWidth);

        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setColor(ContextCompat.getColor(context, R.color.selectBorderColor));
        selectBorderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));

        topAdjustIcon = ContextCompat.getDrawable(context, R.drawable.topArrow);
        bottomAdjustIcon = ContextCompat.getDrawable(context, R.drawable.bottomArrow);
        leftAdjustIcon = ContextCompat.getDrawable(context, R.drawable.leftArrow);
        rightAdjustIcon = ContextCompat.getDrawable(context, R.drawable.rightArrow);
        // Vertical handles are adjustIconWidth wide and adjustIconHeight tall; horizontal handles
        // swap the two.
        adjustIconWidth = DensityUtil.dpToPx(context, 40);
        adjustIconHeight = DensityUtil.dpToPx(context, 20);

        gestureDetector = new GestureDetector(context, new MyGestureDetector());
        // The decelerating interpolator makes animated scrolls slow down toward their end.
        scroller = new Scroller(context, new DecelerateInterpolator());

        margin = DensityUtil.dpToPx(context, 40);
    }

    // 获取所有图片的总高度
    public int getAllPhotoHeight() {
        // A null or empty list gives 0.
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return 0;
        }
        // Vertically the strip length is the sum of show-rectangle heights, which already exclude
        // clips, and the cross axis is just the view size.
        if (orientation == VERTICAL) {
            int height = 0;
            for (int i = 0; i < stitchPhotos.size(); i++) {
                height += stitchPhotos.get(i).getShowRect().height();
            }
            return height;
        } else {
            return viewHeight;
        }
    }

    // 获取所有图片的总宽度
    public int getAllPhotoWidth() {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return 0;
        }
        if (orientation == VERTICAL) {
            return viewWidth;
        } else {
            int width = 0;
            for (int i = 0; i < stitchPhotos.size(); i++) {
                width += stitchPhotos.get(i).getShowRect().width();
            }
            return width;
        }
    }

    // 最小滑动位置
    private int getMinScroll() {
        // Negative so the strip can be pulled margin pixels past its start.
        return -margin;
    }

    // 最大滑动位置
    private int getMaxScroll() {
        // Example: strip 3000px, view 2000px, margin 120px gives 1120, leaving a 120px gap after
        // the last photo.
        if (orientation == VERTICAL) {
            return getAllPhotoHeight() - getHeight() + margin;
        } else {
            return getAllPhotoWidth() - getWidth() + margin;
        }
    }

    // 可以滑动回弹
    private boolean canScroller() {
        // Scrollable when the strip is longer than the view minus both margins; with a 2000px view
        // and 120px margin, a 1761px strip scrolls and a 1760px one does not.
        if (orientation == VERTICAL) {
            return getAllPhotoHeight() > getHeight() - margin * 2;
        } else {
            return getAllPhotoWidth() > getWidth() - margin * 2;
        }
    }

    private int getStartScrollY() {
        if (orientation == VERTICAL) {
            // A strip too short to scroll is centred: a 1000px strip in a 2000px view gives -500,
            // leaving 500px on each side. A scrollable strip starts at -margin.
            return canScroller() ? -margin : (getAllPhotoHeight() - getHeight()) / 2;
        }
        return 0;
    }

    private int getStartScrollX() {
        if (orientation == HORIZONTAL) {
            return canScroller() ? -margin : (getAllPhotoWidth() - getWidth()) / 2;
        }
        return 0;
    }

    public void scrollTo(int scrollX, int scrollY, boolean adjustScroll) {
        // The flag persists, so it also governs later scrollTo calls, including each animation
        // frame from computeScroll.
        this.adjustScroll = adjustScroll;
        scrollTo(scrollX, scrollY);
    }

    public void scrollTo(int scrollX, int scrollY) {
        // Only the strip-axis coordinate is clamped. Hitting a bound also aborts any running
        // Scroller animation, so a fling stops at the edge.
        if (canScroller() && adjustScroll) {
            if (orientation == VERTICAL) {
                int maxScroll = getMaxScroll();
                int minScroll = getMinScroll();
                if (scrollY < minScroll) {
                    scrollY = minScroll;
                    stopScroller();
                } else if (scrollY > maxScroll) {
                    scrollY = getMaxScroll();
                    stopScroller();
                }
            } else {
                int maxScroll = getMaxScroll();
                int minScroll = getMinScroll();
                if (scrollX < minScroll) {
                    scrollX = minScroll;
                    stopScroller();
                } else if (scrollX > maxScroll) {
                    scrollX = getMaxScroll();
                    stopScroller();
                }
            }
        }
        super.scrollTo(scrollX, scrollY);
    }

    public void scrollBy(int dx, int dy) {
        // View.scrollBy routes through scrollTo(int, int), so each drag step is clamped by the
        // override above.
        adjustScroll = true;
        super.scrollBy(dx, dy);
    }


    // 开始平滑滑动
    private void startScroll(int startX, int startY, int dx, int dy, int duration, boolean adjustScroll) {
        // The flag applies to every frame of this animation; postInvalidate starts the draw pass
        // that calls computeScroll.
        this.adjustScroll = adjustScroll;
        scroller.startScroll(startX, startY, dx, dy, duration);
        postInvalidate();
    }

    private void stopScroller() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the Scroller, applies its position through the overridden scrollTo,
        // and requests another frame until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touch down halts any animation and records whether a handle was hit. Returning true
            // keeps the detector receiving the rest of the gesture.
            stopScroller();
            findSelectAdjustIcon(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are ignored while a handle is being dragged.
            if (selectAdjustIcon != null) {
                return false;
            }
            if (!canScroller()) {
                return false;
            }
            if (orientation == VERTICAL) {
                // Scroll distance is a fifth of the velocity, spread over 1000ms. An upward fling
                // at -4000 px/s gives dy = 4000 / 5 = 800, moving later photos into view.
                startScroll(getScrollX(), getScrollY(), 0, (int) -velocityY / 5, 1000, true);
            } else {
                startScroll(getScrollX(), getScrollY(), (int) -velocityX / 5, 0, 1000, true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous point minus the current point, so it is positive when the
            // finger moves up, matching a growing scroll offset.
            if (selectAdjustIcon == null) {
                if (!canScroller()) {
                    return false;
                }
                if (orientation == VERTICAL) {
                    scrollBy(0, (int) distanceY);
                } else {
                    scrollBy((int) distanceX, 0);
                }
            } else {
                clipShowRect(distanceX, distanceY);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap, one not part of a double tap, toggles or moves the
            // selection.
            findSelectPhoto(e.getX(), e.getY());
            invalidate();
            return true;
        }
    }

    /**
     * Works in two phases. First, if the first photo no longer starts at 0, it relays out from the
     * front and shifts the scroll by the same amount so nothing moves on screen: top -150 and
     * scrollY 300 becomes top 0 and scrollY 450. Second, it animates for 300ms, unclamped, toward
     * a target position.
     */
    private void adjustScroll() {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        StitchPhoto photo = stitchPhotos.get(0);
        if (photo.getShowRect().left != 0 || photo.getShowRect().top != 0) {
            int x = getScrollX() - photo.getShowRect().left;
            int y = getScrollY() - photo.getShowRect().top;
            setShowRect(false);
            setSelectBorder();
            invalidate();
            scrollTo(x, y, false);
        }
        int startX, startY, maxX, maxY;
        if (orientation == VERTICAL) {
            if (canScroller()) {
                // Out of range goes to the nearest bound. Otherwise a selected first photo pulls
                // the view to the start and a selected last photo pulls it to the end; with no
                // selection indexOf gives -1 and neither case applies, so no animation starts.
                if (getScrollY() < getMinScroll() || getScrollY() > getMaxScroll()
                        || (getScrollY() > getMinScroll() && stitchPhotos.indexOf(currentPhoto) == 0)
                        || (getScrollY() < getMaxScroll() && stitchPhotos.indexOf(currentPhoto) == stitchPhotos.size() - 1)) {
                    startX = getScrollX();
                    startY = getScrollY();
                    maxX = 0;
                    if (getScrollY() < getMinScroll()) {
                        maxY = getMinScroll();
                    } else if (getScrollY() > getMaxScroll()) {
                        maxY = getMaxScroll();
                    } else if (getScrollY() > getMinScroll() && stitchPhotos.indexOf(currentPhoto) == 0) {
                        maxY = getMinScroll();
                    } else {
                        maxY = getMaxScroll();
                    }
                } else {
                    return;
                }
            } else {
                // A strip too short to scroll is animated back to its centred start position.
                startX = getScrollX();
                startY = getScrollY();
                maxX = 0;
                maxY = getStartScrollY();
            }
            // The Scroller takes a distance, so the target is turned into an offset from the
            // current position.
            maxY = maxY - getScrollY();
        } else {
            // Horizontal uses the same four cases on the x axis.
            if (canScroller()) {
                if (getScrollX() < getMinScroll()) {
                    startX = getScrollX();
                    startY = getScrollY();
                    maxX = getMinScroll();
                } else if (getScrollX() > getMaxScroll()) {
                    startX = getScrollX();
                    startY = getScrollY();
                    maxX = getMaxScroll();
                } else if (getScrollX() > getMinScroll() && stitchPhotos.indexOf(currentPhoto) == 0) {
                    startX = getScrollX();
                    startY = getScrollY();
                    maxX = getMinScroll();
                } else if (getScrollX() < getMaxScroll() && stitchPhotos.indexOf(currentPhoto) == stitchPhotos.size() - 1) {
                    startX = getScrollX();
                    startY = getScrollY();
                    maxX = getMaxScroll();
                } else {
                    return;
                }
            } else {
                startX = getScrollX();
                startY = getScrollY();
                maxX = getStartScrollX();
            }

            maxX = maxX - getScrollX();
            maxY = 0;
        }
        startScroll(startX, startY, maxX, maxY, 300, false);
    }

    // 找到选中图片
    private void findSelectPhoto(float x, float y) {
        if (!CollectionUtils.isEmpty(stitchPhotos)) {
            // Converts view coordinates to content coordinates to match show rectangles.
            int clickX = (int) (x + getScrollX());
            int clickY = (int) (y + getScrollY());
            for (int i = 0; i < stitchPhotos.size(); i++) {
                StitchPhoto photo = stitchPhotos.get(i);
                if (photo.getShowRect().contains(clickX, clickY)) {
                    // Tapping the selected photo again deselects it; a new selection also
                    // repositions the border and handles.
                    if (photo.equals(currentPhoto)) {
                        currentPhoto = null;
                        onSelect();
                    } else {
                        currentPhoto = photo;
                        onSelect();
                        setSelectBorder();
                    }
                    // Show rectangles sit end to end, so the first match is the tapped photo.
                    return;
                }
            }
        }
        // A tap that misses every photo, or an empty list, clears the selection.
        currentPhoto = null;
        onSelect();
    }

    private void onSelect() {
        if (operateListener != null) {
            // The listener receives null when the selection is cleared.
            operateListener.onSelect(currentPhoto);
        }
    }

    // 找到选中的调节图标
    private void findSelectAdjustIcon(float x, float y) {
        // With no selection no handle can be hit, so the drag scrolls.
        if (currentPhoto == null) {
            selectAdjustIcon = null;
            return;
        }
        // Only the two handles of the current orientation are tested, in content coordinates.
        int clickX = (int) (x + getScrollX());
        int clickY = (int) (y + getScrollY());
        if (orientation == VERTICAL) {
            if (topAdjustIcon.getBounds().contains(clickX, clickY)) {
                selectAdjustIcon = topAdjustIcon;
                return;
            }
            if (bottomAdjustIcon.getBounds().contains(clickX, clickY)) {
                selectAdjustIcon = bottomAdjustIcon;
                return;
            }
        } else {
            if (leftAdjustIcon.getBounds().contains(clickX, clickY)) {
                selectAdjustIcon = leftAdjustIcon;
                return;
            }
            if (rightAdjustIcon.getBounds().contains(clickX, clickY)) {
                selectAdjustIcon = rightAdjustIcon;
                return;
            }
        }
        selectAdjustIcon = null;
    }

    // 裁剪当前图片的显示区域
    private void clipShowRect(float distanceX, float distanceY) {
        // Clips are in the photo's scaled pixels, the same units as its max width and height.
        int clipTop = currentPhoto.getClipTop();
        int clipLeft = currentPhoto.getClipLeft();
        int clipRight = currentPhoto.getClipRight();
        int clipBottom = currentPhoto.getClipBottom();
        if (orientation == VERTICAL) {
            // Dragging the top handle down makes distanceY negative and grows clipTop. The clamp
            // keeps clipTop + clipBottom ≤ maxHeight - 2 * adjustIconHeight, leaving room for both
            // handles: maxHeight 1350, clipBottom 100 and icon 60 allow clipTop up to 1130.
            if (selectAdjustIcon == topAdjustIcon) {
                clipTop -= distanceY;
                if (clipTop < 0) {
                    clipTop = 0;
                } else if (clipTop > currentPhoto.getMaxHeight() - clipBottom - adjustIconHeight * 2) {
                    clipTop = currentPhoto.getMaxHeight() - clipBottom - adjustIconHeight * 2;
                }
                currentPhoto.setClipTop(clipTop);
                // true lays out from the last photo backward, so the photos after this one stay
                // put and the trimmed top edge follows the finger. adjustScroll later moves the
                // first photo back to 0.
                setShowRect(true);
            } else if (selectAdjustIcon == bottomAdjustIcon) {
                // Dragging the bottom handle up grows clipBottom; the front-anchored layout then
                // pulls the following photos up.
                clipBottom += distanceY;
                if (clipBottom < 0) {
                    clipBottom = 0;
                } else if (clipBottom > currentPhoto.getMaxHeight() - clipTop - adjustIconHeight * 2) {
                    clipBottom = currentPhoto.getMaxHeight() - clipTop - adjustIconHeight * 2;
                }
                currentPhoto.setClipBottom(clipBottom);
                setShowRect(false);
            }
        } else {
            if (selectAdjustIcon == leftAdjustIcon) {
                clipLeft -= distanceX;
                if (clipLeft < 0) {
                    clipLeft = 0;
                } else if (clipLeft > currentPhoto.getMaxWidth() - clipRight - adjustIconHeight * 2) {
                    clipLeft = currentPhoto.getMaxWidth() - clipRight - adjustIconHeight * 2;
                }
                currentPhoto.setClipLeft(clipLeft);
                setShowRect(true);
            } else if (selectAdjustIcon == rightAdjustIcon) {
                clipRight += distanceX;
                if (clipRight < 0) {
                    clipRight = 0;
                } else if (clipRight > currentPhoto.getMaxWidth() - clipLeft - adjustIconHeight * 2) {
                    clipRight = currentPhoto.getMaxWidth() - clipLeft - adjustIconHeight * 2;
                }
                currentPhoto.setClipRight(clipRight);
                setShowRect(false);
            }
        }
        // Moves the border and handles to follow the edited edge.
        setSelectBorder();
        invalidate();
    }

    // 计算单张图片的大小
    private void initPhotoSize(StitchPhoto photo, boolean removeClip) {
        // A missing bitmap, such as after a failed load, leaves the photo's sizes and clips
        // unchanged.
        if (photo == null || photo.getBitmap() == null) {
            return;
        }
        if (orientation == VERTICAL) {
            photo.setMaxWidth(viewWidth);
            // Full height scales the bitmap to the view width: a 720x1080 bitmap in a 900px view
            // gives 900 / 720 * 1080 = 1350. Float division keeps the fraction, and the cast
            // truncates.
            photo.setMaxHeight((int) ((float) viewWidth / photo.getBitmap().getWidth() * photo.getBitmap().getHeight()));
        } else {
            // Example: viewHeight 1200 with a 720x480 bitmap gives 1800.
            photo.setMaxWidth((int) ((float) viewHeight / photo.getBitmap().getHeight() * photo.getBitmap().getWidth()));
            photo.setMaxHeight(viewHeight);
        }
        // Reset when a photo is newly loaded or the orientation changes; resizing alone keeps the
        // clips.
        if (removeClip) {
            photo.setClipLeft(0);
            photo.setClipTop(0);
            photo.setClipRight(0);
            photo.setClipBottom(0);
        }
    }

    // 计算图片的大小
    private void initPhotoSize(boolean removeClip) {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        for (int i = 0; i < stitchPhotos.size(); i++) {
            initPhotoSize(stitchPhotos.get(i), removeClip);
        }
    }

    public void setCurrentPhotoNull() {
        // Notifies and redraws only when a photo was actually selected.
        if (currentPhoto != null) {
            currentPhoto = null;
            onSelect();
            invalidate();
        }
    }

    // 设置选择图片的边框
    private void setSelectBorder() {
        if (currentPhoto == null) {
            return;
        }
        Rect rect = currentPhoto.getShowRect();
        selectBorder.set(rect);
        selectBorder.inset(DensityUtil.dpToPx(getContext(), 1), DensityUtil.dpToPx(getContext(), 1));
        if (orientation == VERTICAL) {
            // Vertical handles are centred horizontally and sit just inside the top and bottom
            // edges.
            topAdjustIcon.setBounds((int) (rect.centerX() - adjustIconWidth / 2f), rect.top,
                    (int) (rect.centerX() + adjustIconWidth / 2f), rect.top + adjustIconHeight);
            bottomAdjustIcon.setBounds((int) (rect.centerX() - adjustIconWidth / 2f), rect.bottom - adjustIconHeight,
                    (int) (rect.centerX() + adjustIconWidth / 2f), rect.bottom);
        } else {
            // Horizontal handles are centred vertically and sit just inside the left and right
            // edges.
            leftAdjustIcon.setBounds(rect.left, (int) (rect.centerY() - adjustIconWidth / 2f),
                    rect.left + adjustIconHeight, (int) (rect.centerY() + adjustIconWidth / 2f));
            rightAdjustIcon.setBounds(rect.right - adjustIconHeight, (int) (rect.centerY() - adjustIconWidth / 2f),
                    rect.right, (int) (rect.centerY() + adjustIconWidth / 2f));
        }
    }

    // 设置图片坐标
    private void setShowRect(boolean bottomFix) {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        // The last photo keeps its current end, and each earlier photo ends where the next one
        // starts. The first photo's start may therefore move off 0, even below it.
        if (bottomFix) {
            for (int i = stitchPhotos.size() - 1; i >= 0; i--) {
                StitchPhoto photo = stitchPhotos.get(i);
                int left, top, right, bottom;
                if (orientation == VERTICAL) {
                    right = viewWidth;
                    bottom = i < stitchPhotos.size() - 1 ? stitchPhotos.get(i + 1).getShowRect().top : photo.getShowRect().bottom;
                    // Shown height is the max height minus both clips.
                    top = bottom - photo.getMaxHeight() + photo.getClipTop() + photo.getClipBottom();
                    left = 0;
                } else {
                    right = i < stitchPhotos.size() - 1 ? stitchPhotos.get(i + 1).getShowRect().left : photo.getShowRect().right;
                    bottom = viewHeight;
                    left = right - photo.getMaxWidth() + photo.getClipLeft() + photo.getClipRight();
                    top = 0;
                }
                photo.getShowRect().set(left, top, right, bottom);
            }
        } else {
            // The first photo starts at 0 and each later one starts where the previous one ends: a
            // 1350px photo with clipBottom 100 spans 0..1250, so the next starts at 1250.
            for (int i = 0; i < stitchPhotos.size(); i++) {
                StitchPhoto photo = stitchPhotos.get(i);
                int left, top, right, bottom;
                if (orientation == VERTICAL) {
                    right = viewWidth;
                    top = i > 0 ? stitchPhotos.get(i - 1).getShowRect().bottom : 0;
                    bottom = photo.getMaxHeight() + top - photo.getClipTop() - photo.getClipBottom();
                    left = 0;
                } else {
                    bottom = viewHeight;
                    left = i > 0 ? stitchPhotos.get(i - 1).getShowRect().right : 0;
                    right = photo.getMaxWidth() + left - photo.getClipLeft() - photo.getClipRight();
                    top = 0;
                }
                photo.getShowRect().set(left, top, right, bottom);
            }
        }
    }

    public void setPhotos(List<StitchPhoto> stitchPhotos) {
        // Loads every photo with sizing and clip reset, then scrolls to the start position.
        this.stitchPhotos = stitchPhotos;
        loadPhotos(true, true);
    }

    // 交换位置
    public void swapPhoto() {
        // Relays out in the list's current order and springs the scroll back if needed.
        setShowRect(false);
        setSelectBorder();
        invalidate();
        adjustScroll();
    }

    // 删除图片
    public void deletePhoto(StitchPhoto stitchPhoto) {
        // The selection is cleared before removal so the listener hears null.
        if (currentPhoto != null && currentPhoto.equals(stitchPhoto)) {
            currentPhoto = null;
            onSelect();
        }
        stitchPhotos.remove(stitchPhoto);
        setShowRect(false);
        setSelectBorder();
        invalidate();
        adjustScroll();
    }

    // 添加图片
    public void addPhoto(StitchPhoto stitchPhoto) {
        // Only the new photo is sized; setShowRect on the UI thread then relays out the whole
        // list.
        stitchPhotos.add(stitchPhoto);
        loadPhoto(stitchPhoto, true, true);
    }

    // 替换图片
    public void replacePhoto(StitchPhoto stitchPhoto) {
        // Without a selection there is nothing to replace.
        if (currentPhoto == null) {
            return;
        }
        int index = stitchPhotos.indexOf(currentPhoto);
        stitchPhotos.remove(index);
        stitchPhotos.add(index, stitchPhoto);
        // The replacement stays selected, so its border is drawn once it loads.
        currentPhoto = stitchPhoto;
        loadPhoto(stitchPhoto, true, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // New view size changes every photo's scaled size.
        viewWidth = w;
        viewHeight = h;
        // After an orientation switch clips are cleared and the view jumps to the start position;
        // a plain resize keeps the clips and only springs back.
        if (switchOrientation) {
            switchOrientation = false;
            initPhotoSize(true);
            setShowRect(false);
            setSelectBorder();
            stopScroller();
            scrollTo(getStartScrollX(), getStartScrollY(), false);
        } else {
            initPhotoSize(false);
            setShowRect(false);
            setSelectBorder();
            adjustScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release, cancel or outside, a finished handle drag triggers spring-back.
        // selectAdjustIcon is not cleared here; the next touch down recomputes it.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (selectAdjustIcon != null) { // 调整结束后回弹
                adjustScroll();
            }
        }
        // Every event, including the release, still reaches the gesture detector.
        return gestureDetector.onTouchEvent(event);
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public PhotoFilter getFilter() {
        return filter;
    }

    public PhotoFilter getGlitchFilter() {
        return glitchFilter;
    }

    // 加载所有图片的bitmap
    public void loadPhotos(boolean computeSize, boolean removeClip) {
        // The worker loads photos one after another, blocking on each Glide request in list order.
        activity.showLoading(true);
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stitchPhotos.size(); i++) {
                    StitchPhoto photo = stitchPhotos.get(i);
                    try {
                        // Each bitmap loads without disk caching, with a 720x1 override, through
                        // the photo's own transformation. A failure only prints the stack trace
                        // and leaves the photo's bitmap as it was.
                        photo.setBitmap((Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(activity)
                                .asBitmap().load(photo.getRealPath())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)).override(720, 1)).transform(photo.getTransformation())).submit().get());
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Sizes are computed on the worker thread before posting back.
                if (computeSize) {
                    initPhotoSize(removeClip);
                }
                // Layout and the reset to the start position happen only when sizes were computed;
                // filter reloads keep the current layout and scroll.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (computeSize) {
                            setShowRect(false);
                            scrollTo(getStartScrollX(), getStartScrollY(), false);
                        }
                        invalidate();
                        activity.showLoading(false);
                    }
                });
            }
        });
    }

    // 加载图片bitmap
    public void loadPhoto(final StitchPhoto stitchPhoto, final boolean computeSize, final boolean removeClip) {
        // Unlike loadPhotos, this reapplies the selection border and springs the scroll back
        // instead of jumping to the start.
        activity.showLoading(true);
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = (Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(activity)
                            .asBitmap().load(stitchPhoto.getRealPath())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)).override(720, 1)).transform(stitchPhoto.getTransformation())).submit().get();
                    stitchPhoto.setBitmap(bitmap);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                if (computeSize) {
                    initPhotoSize(stitchPhoto, removeClip);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (computeSize) {
                            setShowRect(false);
                        }
                        setSelectBorder();
                        invalidate();
                        adjustScroll();
                        activity.showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Needs a FrameLayout parent with FrameLayout.LayoutParams or the casts throw. The layout
     * change reaches onSizeChanged, which consumes switchOrientation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        this.switchOrientation = true;
        FrameLayout parentView = (FrameLayout) getParent();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (orientation == VERTICAL) {
            // Vertical takes 80% of the parent width at full height; a 1080px parent gives 864px.
            layoutParams.width = (int) (parentView.getWidth() * 0.8f);
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            // Horizontal takes the full width at 60% of the parent height.
            layoutParams.height = (int) (parentView.getHeight() * 0.6f);
        }
        setLayoutParams(layoutParams);
    }

    // 设置调色
    public void setAdjustFilter(AdjustFilter adjustFilter) {
        activity.showLoading(true);
        // With a selection only that photo is changed and reloaded. Without one the filter is
        // stored and applied to all photos. Sizes are not recomputed, so clips and layout stay.
        StitchPhoto photo = getCurrentPhoto();
        if (photo == null) {
            this.adjustFilter = adjustFilter;
            for (StitchPhoto item : stitchPhotos) {
                item.setAdjustFilter(activity, adjustFilter);
            }
            loadPhotos(false, false);
        } else {
            photo.setAdjustFilter(activity, adjustFilter);
            loadPhoto(photo, false, false);
        }
    }

    // 设置滤镜
    public void setFilter(PhotoFilter filter, int filterSetPosition) {
        activity.showLoading(true);
        // Same selection rule as setAdjustFilter; filterSetPosition is stored only in the
        // all-photos case.
        StitchPhoto photo = getCurrentPhoto();
        if (photo == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
            for (StitchPhoto item : stitchPhotos) {
                item.setFilter(activity, filter, filterSetPosition);
            }
            loadPhotos(false, false);
        } else {
            photo.setFilter(activity, filter, filterSetPosition);
            loadPhoto(photo, false, false);
        }
    }

    // 设置毛刺
    public void setGlitchFilter(PhotoFilter filter) {
        activity.showLoading(true);
        // Same selection rule as setAdjustFilter.
        StitchPhoto photo = getCurrentPhoto();
        if (photo == null) {
            this.glitchFilter = filter;
            for (StitchPhoto item : stitchPhotos) {
                item.setGlitchFilter(activity, filter);
            }
            loadPhotos(false, false);
        } else {
            photo.setGlitchFilter(activity, filter);
            loadPhoto(photo, false, false);
        }
    }

    // 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        for (int i = 0; i < stitchPhotos.size(); i++) {
            StitchPhoto photo = stitchPhotos.get(i);
            // A photo without a bitmap is not drawn but still keeps its space in the layout.
            if (photo.getBitmap() == null) {
                continue;
            }
            canvas.save();
            // Clipping to the show rectangle hides trimmed parts so they cannot spill onto
            // neighbours.
            canvas.clipRect(photo.getShowRect());
            float scale = 1, x = 0, y = 0;
            if (orientation == VERTICAL) {
                // The scale matches initPhotoSize. Offsetting by clipTop puts the trimmed part
                // above the clip: top 1250 and clipTop 200 draw the bitmap from y 1050.
                scale = viewWidth / (float) photo.getBitmap().getWidth();
                y = photo.getShowRect().top - photo.getClipTop();
            } else {
                scale = viewHeight / (float) photo.getBitmap().getHeight();
                x = photo.getShowRect().left - photo.getClipLeft();
            }
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate(x, y);
            canvas.drawBitmap(photo.getBitmap(), drawMatrix, bitmapPaint);
            canvas.restore();
        }

        // 绘制边框
        if (borderColor != Color.TRANSPARENT && borderRatio != 0) {
            drawBorder(canvas);
        }

        // Selection is drawn last, above the photos and borders.
        if (currentPhoto != null) {
            canvas.drawRect(selectBorder, selectBorderPaint);
            if (orientation == VERTICAL) {
                topAdjustIcon.draw(canvas);
                bottomAdjustIcon.draw(canvas);
            } else {
                leftAdjustIcon.draw(canvas);
                rightAdjustIcon.draw(canvas);
            }
        }
    }

    /**
     * Strokes are centred on their line, so outer edges are drawn half a width inside the
     * rectangle. A seam is drawn at the exact boundary by both neighbours, giving a full-width
     * line centred on it. With width 12, the top line at y 6 covers 0..12.
     */
    private void drawBorder(Canvas canvas) {
        for (int i = 0; i < stitchPhotos.size(); i++) {
            Rect rect = stitchPhotos.get(i).getShowRect();
            if (orientation == VERTICAL) {
                if (stitchPhotos.size() == 1) {  // 一张图
                    canvas.drawLine(rect.left, rect.top + borderWidth / 2f, rect.right, rect.top + borderWidth / 2f, borderPaint);
                    canvas.drawLine(rect.left, rect.bottom - borderWidth / 2f, rect.right, rect.bottom - borderWidth / 2f, borderPaint);
                } else if (i == 0) { // 第一张
                    canvas.drawLine(rect.left, rect.top + borderWidth / 2f, rect.right, rect.top + borderWidth / 2f, borderPaint);
                    canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, borderPaint);
                } else if (i == stitchPhotos.size() - 1) { // 最后一张
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.top, borderPaint);
                    canvas.drawLine(rect.left, rect.bottom - borderWidth / 2f, rect.right, rect.bottom - borderWidth / 2f, borderPaint);
                } else {
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.top, borderPaint);
                    canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, borderPaint);
                }
                // Cross-axis sides are always outer edges, so they are inset for every photo.
                canvas.drawLine(rect.left + borderWidth / 2f, rect.top, rect.left + borderWidth / 2f, rect.bottom, borderPaint);
                canvas.drawLine(rect.right - borderWidth / 2f, rect.top, rect.right - borderWidth / 2f, rect.bottom, borderPaint);
            } else {
                if (stitchPhotos.size() == 1) { // 一张图
                    canvas.drawLine(rect.left + borderWidth / 2f, rect.top, rect.left + borderWidth / 2f, rect.bottom, borderPaint);
                    canvas.drawLine(rect.right - borderWidth / 2f, rect.top, rect.right - borderWidth / 2f, rect.bottom, borderPaint);
                } else if (i == 0) { // 第一张
                    canvas.drawLine(rect.left + borderWidth / 2f, rect.top, rect.left + borderWidth / 2f, rect.bottom, borderPaint);
                    canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, borderPaint);
                } else if (i == stitchPhotos.size() - 1) { // 最后一张
                    canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, borderPaint);
                    canvas.drawLine(rect.right - borderWidth / 2f, rect.top, rect.right - borderWidth / 2f, rect.bottom, borderPaint);
                } else {
                    canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, borderPaint);
                    canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, borderPaint);
                }
                // Horizontal mirrors the vertical case: top and bottom are outer edges, and the
                // seams lie between left and right sides.
                canvas.drawLine(rect.left, rect.top + borderWidth / 2f, rect.right, rect.top + borderWidth / 2f, borderPaint);
                canvas.drawLine(rect.left, rect.bottom - borderWidth / 2f, rect.right, rect.bottom - borderWidth / 2f, borderPaint);
            }
        }
    }

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public List<StitchPhoto> getPhotos() {
        return stitchPhotos;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // A transparent color disables border drawing in onDraw.
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderRatio(int borderRatio) {
        // The ratio is a percentage of borderMaxWidth; 0 disables border drawing.
        this.borderRatio = borderRatio;
        this.borderWidth = borderMaxWidth * borderRatio / 100;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setOperateListener(OnStitchViewOperateListener listener) {
        // May be null; onSelect checks before calling.
        this.operateListener = listener;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }
}
