/*
 * Adds a vertical fast-scroll thumb, a jump-to-end icon and a group-label bubble on top of a
 * RecyclerView, all drawn by hand after the children in dispatchDraw. The scroll listener turns
 * each scroll into a thumb position (yScrollOffset) and fetches a label from an adapter that
 * implements PanelGetter. The touch overrides grab the thumb, turn finger motion into scrollBy
 * calls, and handle taps on the jump icon. Visibility runs on one shared alpha: showScrollBar sets
 * it to 255, and a delayed runnable starts an ObjectAnimator that fades it back to 0. onLayout
 * must run first, because it sets visualHeight and the icon rectangles that drawing and hit tests
 * use.
 */
package com.prisario.gallery.view.recyclerview;

import com.prisario.gallery.actions.SettingsPrefs;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DrawableUtil;
import com.lb.library.DensityUtil;
import util.RtlUtil;
import p6.SlideConfig;
import image.photoedit.photogallery.R;

public class FastBarRecyclerView extends RecyclerView {
    /**
     * Thumb size in pixels; read as raw integers from XML, not as dimensions.
     */
    private int scrollBarWidth;
    private int scrollBarHeight;
    private Drawable fastScrollTopIcon;

    private Drawable scrollBarIcon;

    private Drawable fastScrollBottomIcon;

    /**
     * Measured view height, cached in onLayout; stays 0 until the first layout, which keeps
     * showScrollBar from showing anything.
     */
    private int visualHeight;

    private PanelGetter panelGetter;

    private FastScrollClickListener mFastScrollClickListener;

    /**
     * Top of the thumb within its track, in pixels, written by the scroll listener and read by
     * drawRange.
     */
    private float yScrollOffset = 0f;

    private boolean fastScrollVisibility = true;

    private boolean fastToTopVisibility = true;

    private int textColor;
    private Paint mTextPaint;
    private Rect mTextRectf;

    private int fastIconPadding;
    private Rect mFastTopRect;
    private Rect mFastBottomRect;

    private Drawable toastBg;
    private int fastIconSize;
    private String groupName;
    /**
     * Shared alpha for the thumb and the jump icons; it starts at 0, so nothing is visible until
     * showScrollBar raises it, and a hidden thumb or icon does not react to touches.
     */
    private int iconAlpha;
    private int iconHideDelayed;
    /**
     * Thumb bounds from the last draw, used as the hit box for grabbing the thumb.
     */
    private RectF mRangeRectf;
    private float contentHeight;
    private boolean isThumbPress;

    private boolean isPaddingTop;
    private int paddingTopHeight;

    private boolean isPaddingBottom;
    private int paddingBottomHeight;

    private boolean alwaysScrollToTop;
    private boolean alwaysScrollToBottom;
    private Animator autoHideAnimator;
    /**
     * Counts scroll events arriving in quick succession; autoResetRunnable clears it after 500 ms
     * without a new one.
     */
    private int requestShowCount = 0;


    private final Runnable autoHideDelayed = new Runnable() {
        @Override
        public void run() {
            // While the thumb is held the bar stays visible; ACTION_UP posts this runnable again,
            // so hiding only starts after release.
            if (!isThumbPress) {
                requestShowCount = 0;
                autoHideAnimator.start();
            }
        }
    };

    private final Runnable autoResetRunnable = () -> requestShowCount = 0;

    @Override
    public void stopNestedScroll() {
        // Ending the nested scroll is skipped while the thumb is dragged, so the scrolling that
        // scrollBy drives is not cut off mid-gesture.
        if (isThumbPress) {
            return;
        }
        super.stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {
        if (isThumbPress) {
            return;
        }
        super.stopNestedScroll(type);
    }

    public FastBarRecyclerView(@androidx.annotation.NonNull Context context) {
        this(context, null);
    }

    public FastBarRecyclerView(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FastBarRecyclerView(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The platform scrollbar is turned off because drawRange draws its own.
        setVerticalScrollBarEnabled(false);
        this.mRangeRectf = new RectF();
        this.mTextRectf = new Rect();
        this.mFastTopRect = new Rect();
        this.mFastBottomRect = new Rect();
        // Attributes the XML leaves out fall back to the defaults below, and missing drawables are
        // replaced with built-in ones after recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FastBarRecyclerView);
        this.scrollBarWidth = typedArray.getInteger(R.styleable.FastBarRecyclerView_scrollBarWidth, DensityUtil.dp2px(getContext(), 34f));
        this.scrollBarHeight = typedArray.getInteger(R.styleable.FastBarRecyclerView_scrollBarHeight, DensityUtil.dp2px(getContext(), 48f));
        this.scrollBarIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_scrollBarIcon);
        this.fastScrollTopIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastScrollTopIcon);
        this.fastScrollBottomIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastScrollBottomIcon);
        this.fastScrollBottomIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastScrollBottomIcon);
        this.fastIconSize = typedArray.getInt(R.styleable.FastBarRecyclerView_fastIconSize, DensityUtil.dp2px(getContext(), 42f));
        this.iconHideDelayed = typedArray.getInteger(R.styleable.FastBarRecyclerView_iconHideDelayed, 1500);
        // The text size is a float attribute whose default is a dimension already resolved to
        // pixels.
        float textSize = typedArray.getFloat(R.styleable.FastBarRecyclerView_textSize, getResources().getDimension(R.dimen.PM_5_3_14_font));
        this.textColor = typedArray.getColor(R.styleable.FastBarRecyclerView_textColor, getResources().getColor(R.color.white));
        this.toastBg = typedArray.getDrawable(R.styleable.FastBarRecyclerView_toastBg);
        this.alwaysScrollToTop = typedArray.getBoolean(R.styleable.FastBarRecyclerView_alwaysScrollToTop, false);
        typedArray.recycle();
        // The listener is added here, so every constructor path updates the thumb position.
        this.addOnScrollListener(onScrollListener);

        if (scrollBarIcon == null) {
            this.scrollBarIcon = DrawableUtil.getDrawable(getContext(), R.drawable.selectable_jump);
        }
        if (fastScrollTopIcon == null) {
            this.fastScrollTopIcon = DrawableUtil.getDrawable(getContext(), R.drawable.icon_jump_top);
        }
        if (fastScrollBottomIcon == null) {
            this.fastScrollBottomIcon = DrawableUtil.getDrawable(getContext(), R.drawable.icon_top_jump);
        }
        if (toastBg == null) {
            this.toastBg = DrawableUtil.getDrawable(getContext(), R.drawable.icon_jump_toast_bg);
        }
        // ObjectAnimator finds setIconAlpha by reflection from the property name "IconAlpha", so
        // renaming that setter stops the fade; it runs linearly from 255 to 0 over 150 ms.
        autoHideAnimator = ObjectAnimator.ofInt(this, "IconAlpha", 255, 0);
        autoHideAnimator.setInterpolator(new LinearInterpolator());
        autoHideAnimator.setDuration(150L);
        autoHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        fastIconPadding = DensityUtil.dp2px(getContext(), 8f);
        // Top and bottom reserved heights share one default but take effect only when the matching
        // flag is set.
        paddingTopHeight = paddingBottomHeight = (int) getResources().getDimension(R.dimen.PM_4_6_225_margin);
    }

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and updated on each ACTION_MOVE, so drag deltas
     * are measured from the previous event.
     */
    private float lastTouchY = 0f;
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            contentHeight = computeVerticalScrollRange();
            float scrollOffset = computeVerticalScrollOffset();
            // This local adds up both the bottom and the top reserved heights, and their sum
            // shortens the thumb track.
            int paddingBottom = 0;
            if (isPaddingBottom) {
                paddingBottom += paddingBottomHeight;
            }
            if (isPaddingTop) {
                paddingBottom += paddingTopHeight;
            }
            // Map the list's scroll offset onto the track available to the thumb
            float scrollHeight = visualHeight - scrollBarHeight - paddingBottom;
            float contentRight = contentHeight - visualHeight;
            // Example: visualHeight 1000, scrollBarHeight 48, no padding gives a track of 952;
            // contentHeight 3000 leaves 2000 of scrollable range, so an offset of 1000 puts the
            // thumb at 476.
            yScrollOffset = (scrollHeight * scrollOffset) / contentRight;
            if (panelGetter != null) {
                // The label comes from the first visible item, so the layout manager must be a
                // LinearLayoutManager or a subclass of it.
                groupName = panelGetter.getSectionName(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
            }
            // Called on every scroll, so a steady fling keeps the bar visible and pushes back the
            // hide timer.
            showScrollBar();
        }
    };

    public boolean isThumbPress() {
        return this.isThumbPress;
    }

    public void needPaddingBottom(boolean needPaddingBottom) {
        this.isPaddingBottom = needPaddingBottom;
    }

    public void needPaddingTop(boolean needPaddingTop) {
        this.isPaddingTop = needPaddingTop;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout repositions both jump icons, so padding changes made through the setters
        // take effect at the next layout.
        visualHeight = getMeasuredHeight();
        int mWidth = getMeasuredWidth();
        // The icon is centred horizontally. Example: width 1080 with fastIconSize 126 gives left
        // 477 and right 603.
        int mLeft = (mWidth - fastIconSize) / 2;
        int mRight = (mWidth + fastIconSize) / 2;
        if (isPaddingBottom) {
            // mFastTopRect sits near the bottom edge, lifted above the reserved bottom height when
            // there is one.
            mFastTopRect.set(mLeft, visualHeight - fastIconSize - fastIconPadding - paddingBottomHeight, mRight, visualHeight - fastIconPadding - paddingBottomHeight);
        } else {
            mFastTopRect.set(mLeft, visualHeight - fastIconSize - fastIconPadding, mRight, visualHeight - fastIconPadding);
        }
        if (isPaddingTop) {
            // mFastBottomRect sits near the top edge, pushed below the reserved top height when
            // there is one.
            mFastBottomRect.set(mLeft, fastIconPadding + paddingTopHeight, mRight, fastIconPadding + fastIconSize + paddingTopHeight);
        } else {
            mFastBottomRect.set(mLeft, fastIconPadding, mRight, fastIconPadding + fastIconSize);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            // The hit box comes from the previous frame, and iconAlpha must be above 0, so a
            // faded-out thumb cannot be grabbed.
            if (mRangeRectf.contains(event.getX(), event.getY()) && iconAlpha > 0) {
                isThumbPress = true;
                removeCallbacks(autoHideDelayed);
            }

            // showBottomIcon decides which icon is active. Tapping the lower rectangle jumps to
            // item 0, and returning true takes the gesture away from the children.
            if (!showBottomIcon() && fastScrollVisibility && fastToTopVisibility && mFastTopRect.contains((int) event.getX(), (int) event.getY()) && iconAlpha > 0) {
                scrollToPosition(0);
                return true;
            }
            if (showBottomIcon() && fastScrollVisibility && fastToTopVisibility && mFastBottomRect.contains((int) event.getX(), (int) event.getY()) && iconAlpha > 0) {
                // The other mode jumps to the last adapter position through the upper rectangle.
                scrollToPosition(getAdapter().getItemCount() - 1);
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isThumbPress = false;
            // The hide timer is set again only when the bar is fully shown, so a fade already
            // running is left alone.
            if (iconAlpha == 0xff) {
                removeCallbacks(autoHideDelayed);
                postDelayed(autoHideDelayed, iconHideDelayed);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP, ACTION_CANCEL and ACTION_MOVE are handled here; every other action falls
        // through to the return below.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isThumbPress = false;
                // Redraws so the group bubble, drawn only while the thumb is pressed, goes away on
                // release.
                invalidate();
                if (iconAlpha == 0xff) {
                    removeCallbacks(autoHideDelayed);
                    postDelayed(autoHideDelayed, iconHideDelayed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();
                if (isThumbPress) {
                    // Finger movement along the track is scaled to content movement. Example: dy
                    // 10 on a 952 px track with 2000 px of scrollable range scrolls
                    // (int)(10/952*2000) = 21 px.
                    float ratio = (dy / (visualHeight - scrollBarHeight));
                    scrollBy(0, (int) (ratio * (contentHeight - visualHeight)));
                }
                // While the thumb is held, returning true without calling super keeps RecyclerView
                // from also scrolling the list under the finger.
                return isThumbPress || super.onTouchEvent(ev);
        }
        return isThumbPress || super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Group labels are shown only when the adapter itself implements PanelGetter. Any other
        // adapter clears the getter.
        if (adapter instanceof PanelGetter) {
            panelGetter = (PanelGetter) adapter;
        } else {
            panelGetter = null;
        }
    }

    /**
     * 计算文本框的矩阵大小
     */
    private void calculateTextRect() {
        int toastPaddingH = DensityUtil.dp2px(getContext(), 12);
        int toastPaddingV = DensityUtil.dp2px(getContext(), 8);
        // The bubble ends half a thumb width to the left of the thumb's left edge, and its width
        // is the text width plus twice the 12 dp horizontal padding.
        mTextRectf.left = (int) (mRangeRectf.left - scrollBarWidth / 2 - mTextPaint.measureText(groupName) - toastPaddingH * 2);
        // The bubble is centred vertically on the thumb, with its height set by the text size plus
        // 8 dp above and below.
        mTextRectf.top = (int) (mRangeRectf.centerY() - mTextPaint.getTextSize() / 2f - toastPaddingV);
        mTextRectf.right = (int) (mRangeRectf.left - scrollBarWidth / 2);
        mTextRectf.bottom = (int) (mRangeRectf.centerY() + mTextPaint.getTextSize() / 2f + toastPaddingV);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the thumb, icons and bubble appear on top of the items.
        super.dispatchDraw(canvas);
        drawRange(canvas);
    }

    private void drawRange(Canvas canvas) {
        if (canvas == null || scrollBarIcon == null || !fastScrollVisibility) return;
        // The offset is clamped so the thumb's bottom never goes below the view's height; the
        // reserved top height is then added.
        int offset = Math.min((int) yScrollOffset, getHeight() - scrollBarHeight);
        if (isPaddingTop) {
            offset += paddingTopHeight;
        }
        // In right-to-left layouts the thumb moves to the left edge.
        if (RtlUtil.isRtl(this)) {
            scrollBarIcon.setBounds(0, offset, scrollBarWidth, scrollBarHeight + offset);
        } else {
            scrollBarIcon.setBounds(getWidth() - scrollBarWidth, offset, getWidth(), scrollBarHeight + offset);
        }
        mRangeRectf.set(scrollBarIcon.getBounds());
        // At the very top (offset 0) the thumb is not drawn, but mRangeRectf was already updated
        // above.
        if (yScrollOffset > 0) {
            scrollBarIcon.setAlpha(iconAlpha);
            scrollBarIcon.draw(canvas);
        }
        if (fastToTopVisibility) {
            // The bottom-mode icon shows until the thumb reaches the end of its track, and the
            // top-mode icon only once the list has moved past the top.
            if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight) {
                fastScrollBottomIcon.setBounds(mFastBottomRect);
                fastScrollBottomIcon.setAlpha(iconAlpha);
                fastScrollBottomIcon.draw(canvas);
            } else if (showTopIcon() && yScrollOffset > 0) {
                fastScrollTopIcon.setBounds(mFastTopRect);
                fastScrollTopIcon.setAlpha(iconAlpha);
                fastScrollTopIcon.draw(canvas);
            }
        }
        if (!TextUtils.isEmpty(groupName) && isThumbPress) {
            calculateTextRect();

            toastBg.setBounds(mTextRectf);
            toastBg.draw(canvas);

            mTextPaint.setColor(textColor);
            // The text is centred horizontally in the bubble, and DensityUtil.getBaseline supplies
            // the vertical position.
            canvas.drawText(groupName, mTextRectf.centerX(), DensityUtil.getBaseline(mTextPaint, mTextRectf.centerY()), mTextPaint);
        }
    }

    // The bar is only shown once several scroll events arrive within a short interval
    private void showScrollBar() {
        int visualHeight = this.visualHeight;
        // Example: three quick scrolls raise the count to 1, 2 and 3, each setting the 500 ms
        // reset again; the fourth passes the check and shows the bar, as long as the content is
        // taller than the view.
        if (requestShowCount > 2 && visualHeight > 0 && contentHeight > visualHeight) {
            setIconAlpha(255);
            // The pending reset is cancelled, so the count stays above 2 and later scrolls keep
            // the bar visible until autoHideDelayed clears it.
            removeCallbacks(autoResetRunnable);
            removeCallbacks(this.autoHideDelayed);
            postDelayed(this.autoHideDelayed, iconHideDelayed);
        } else {
            requestShowCount++;
            removeCallbacks(autoResetRunnable);
            postDelayed(autoResetRunnable, 500);
        }
    }

    private boolean showTopIcon() {
        // This is always the exact opposite of showBottomIcon, so exactly one jump mode is active:
        // alwaysScrollToBottom wins, then alwaysScrollToTop, then the isPicReverse setting.
        return !alwaysScrollToBottom && (alwaysScrollToTop || !SettingsPrefs.isPicReverse());
    }

    private boolean showBottomIcon() {
        return alwaysScrollToBottom || (SettingsPrefs.isPicReverse() && !alwaysScrollToTop);
    }

    public void setAlwaysScrollToBottom(boolean alwaysScrollToBottom) {
        this.alwaysScrollToBottom = alwaysScrollToBottom;
    }

    public void setAlwaysScrollToTop(boolean alwaysScrollToTop) {
        this.alwaysScrollToTop = alwaysScrollToTop;
    }

    public interface FastScrollClickListener {
    }

    public void setFastScrollClickListener(FastScrollClickListener fastScrollClickListener) {
    }

    public void setFastScrollVisibility(boolean fastScrollVisibility) {
        this.fastScrollVisibility = fastScrollVisibility;
    }

    public void setFastToTopVisibility(boolean fastToTopVisibility) {
        this.fastToTopVisibility = fastToTopVisibility;
    }

    @SuppressLint("AnimatorKeep")
    public void setIconAlpha(int iconAlpha) {
        // Redraws only when the value changes, which keeps the animator's repeated calls cheap.
        if (this.iconAlpha != iconAlpha) {
            this.iconAlpha = iconAlpha;
            invalidate();
        }
    }

    public void setPaddingBottomHeight(int height) {
        // Setting a height also turns the reserved space on; needPaddingBottom toggles it without
        // changing the height.
        paddingBottomHeight = height;
        this.isPaddingBottom = true;
    }

    public void setPaddingTopHeight(int height) {
        paddingTopHeight = height;
        this.isPaddingTop = true;
    }
}
