/*
 * Runs a draggable fast-scroll thumb for FastScrollRecyclerView. It draws the thumb, a
 * ScrollIndicator and a FastScrollToast bubble, turns thumb drags into a scroll ratio along the
 * track, and fades the thumb out after a period with no activity. The constructor reads styled
 * attributes, builds the fade animator and the hide runnable, and registers a scroll listener that
 * shows the thumb when scrolling starts and re-arms the hide timer on each scroll. onTouchEvent
 * consumes the list's touch stream, and setThumbPosition places the thumb and moves the bubble
 * with it. The int alpha is shared state: showThumb and the fade animator write it, and both hit
 * tests refuse hits while it is zero.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import animation.EaseInterpolator;

import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

import indicator.ScrollIndicator;

import com.lb.library.DrawableUtil;

public class FastScroller {

    private final FastScrollRecyclerView recyclerView;
    /**
     * Posted on the list with autoHideDelay; when it runs it starts the fade, unless a drag is in
     * progress.
     */
    private final Runnable hideRunnable;
    private final ScrollIndicator indicator;
    private final Drawable thumbDrawable;
    private final FastScrollToast bubble;

    private boolean autoHide;

    /**
     * Ranges from 0 to 255 and is written by showThumb and by fadeAnimator through setAlpha(int).
     */
    private int alpha;

    private final Rect thumbHitRect = new Rect();
    /**
     * (-1, -1) means the thumb is not yet placed; draw skips everything until setThumbPosition
     * supplies real coordinates.
     */
    private final Point thumbPosition = new Point(-1, -1);
    /**
     * Distance from the thumb's top to the finger at ACTION_DOWN. Moves subtract it so the thumb
     * keeps its grip point instead of jumping its top to the finger.
     */
    private int dragOffset;

    private int autoHideDelay; // milliseconds

    private final Animator fadeAnimator;
    private final int thumbHeight;
    private final int thumbWidth;
    private final int touchSlop;
    /**
     * Negative, so Rect.inset grows the hit rectangle by 16dp on each side.
     */
    private final int touchInset;
    private boolean dragging;
    /**
     * Y of the last handled move; 0 means no drag is under way, and up or cancel resets it.
     */
    private int lastTouchY;

    private void startFadeOut() {
        // Only a fully opaque thumb that is not being dragged starts fading. A thumb that is
        // partly faded or being dragged is left alone.
        if (!dragging && alpha == 255) {
            fadeAnimator.start();
        }
    }

    public void setBubbleTextSize(float textSize) {
        bubble.setTextSize(textSize);
    }

    public void setIndicatorOffset(int indicatorOffset) {
        indicator.setOffset(indicatorOffset);
    }

    public void showThumb() {
        // Snaps to full opacity, then restarts or cancels the hide timer depending on autoHide.
        alpha = 255;
        thumbDrawable.setAlpha(alpha);
        indicator.setAlpha(alpha);
        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }

    protected void cancelHide(){
        if (recyclerView != null) {
            recyclerView.removeCallbacks(hideRunnable);
        }
    }

    public void draw(Canvas c) {
        // Nothing is drawn before setThumbPosition gives non-negative coordinates. The bubble and
        // the indicator draw after the thumb, so they appear on top of it.
        if (thumbPosition.x >= 0 && thumbPosition.y >= 0) {
            thumbDrawable.setBounds(thumbPosition.x, thumbPosition.y,
                    thumbPosition.x + thumbWidth, thumbPosition.y + thumbHeight);
            thumbDrawable.draw(c);
            bubble.draw(c);
            indicator.draw(c);
        }
    }

    @Keep
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        thumbDrawable.setAlpha(alpha);
        indicator.setAlpha(alpha);
        recyclerView.invalidate();
    }

    public int getAlpha() {
        return alpha;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public Rect getIndicatorBounds() {
        return indicator.getBounds();
    }

    public void onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only on a hit in the enlarged thumb rectangle; other touches fall
                // through untouched.
                if (isThumbHit(x, y)) {
                    // Stops the parent from intercepting the rest of the stream, so it cannot take
                    // over the drag.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    dragOffset = y - thumbPosition.y;
                    lastTouchY = y;
                    bubble.setShown(true);
                    cancelHide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // A move smaller than the touch slop since the last handled y is dropped,
                    // which filters jitter before any scroll call is made.
                    if (lastTouchY != 0 && Math.abs(lastTouchY - y) < touchSlop) {
                        return;
                    }
                    lastTouchY = y;
                    boolean isRtl = recyclerView.isLayoutReversed();
                    int paddingTop = recyclerView.getTrackTop();
                    int paddingBottom = recyclerView.getTrackBottom();
                    // Travel of the thumb's top along the track. Example: track 0..1048 with a 48
                    // thumb gives 1000; y 600 with dragOffset 100 gives 500 / 1000 = 0.5.
                    // Positions past either end clamp to 0 or 1.
                    int vScrollSize = paddingBottom - thumbHeight - paddingTop;
                    float ratio = Math.max(0, Math.min(vScrollSize, y - dragOffset - paddingTop)) / (float) vScrollSize;
                    // When the list reports a reversed layout the ratio is mirrored, so 0.3
                    // becomes 0.7.
                    if (isRtl) {
                        ratio = 1F - ratio;
                    }
                    // scrollToProgress returns the hint for the new position, and an empty hint
                    // hides the bubble.
                    String hint = recyclerView.scrollToProgress(ratio);
                    bubble.setText(hint);
                    bubble.setShown(!hint.isEmpty());
                    recyclerView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset on every up or cancel, even when no drag happened, so the next drag's slop
                // test starts fresh.
                dragOffset = 0;
                lastTouchY = 0;
                if (dragging) {
                    // Ending a drag hides the bubble and, with autoHide, starts the countdown.
                    // startFadeOut needs dragging to be false by the time that countdown fires.
                    dragging = false;
                    bubble.setShown(false);
                    if (autoHide) {
                        scheduleHide();
                    }
                }
                break;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isThumbHit(int x, int y) {
        // && binds tighter than ||, so there is no hit when both coordinates are negative (an
        // unplaced thumb) or when the thumb has fully faded.
        if (thumbPosition.x < 0 && thumbPosition.y < 0 || alpha <= 0)
            return false;
        thumbHitRect.set(thumbPosition.x, thumbPosition.y,
                thumbPosition.x + thumbWidth, thumbPosition.y + thumbHeight);
        // Example: a 34 x 48dp thumb gets a 66 x 80dp touch area.
        thumbHitRect.inset(touchInset, touchInset);
        return thumbHitRect.contains(x, y);
    }

    public boolean isIndicatorHit(int x, int y) {
        // Indicator hits also require the thumb to be at least partly visible.
        return alpha > 0 && indicator.isVisible() && getIndicatorBounds().contains(x, y);
    }

    public void setIndicatorPosition(int top, int bottom) {
        indicator.setPosition(top, bottom);
    }

    protected void scheduleHide() {
        if (recyclerView != null) {
            // Removing any pending run first leaves at most one queued hide, and each call
            // restarts the full delay.
            cancelHide();
            recyclerView.postDelayed(hideRunnable, autoHideDelay);
        }
    }

    public void setIndicatorEnabled(boolean enable) {
        indicator.setEnabled(enable);
    }

    public void setThumbDrawable(Drawable drawable) {
        // The drawable goes to the indicator, not to the thumbDrawable field.
        indicator.setDrawable(drawable);
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisible(visible);
    }

    public void setIndicatorHeight(int height) {
        indicator.setHeight(height);
    }

    public void setThumbPosition(int x, int y) {
        // Setting the same position is a no-op, so the bubble bounds are recomputed only when the
        // thumb moves.
        if (thumbPosition.x != x || thumbPosition.y != y) {
            thumbPosition.set(x, y);
            // Passes the thumb's top y, which the bubble centers against.
            bubble.updateBounds(thumbPosition.y);
        }
    }

    public void setBubbleColor(int color) {
        bubble.setBubbleColor(color);
    }

    public void setBubblePaddingHorizontal(int value) {
        bubble.setBubblePaddingHorizontal(value);
    }

    public void setBubblePaddingVertical(int value) {
        bubble.setBubblePaddingVertical(value);
    }

    public void setBubblePosition(int position) {
        bubble.setPosition(position);
    }

    public void setBubbleTextColor(int color) {
        bubble.setTextColor(color);
    }

    public FastScroller(Context context, FastScrollRecyclerView recyclerView,
                        AttributeSet attrs) {
        this.recyclerView = recyclerView;
        bubble = new FastScrollToast(context, recyclerView);
        indicator = new ScrollIndicator(context);
        thumbHeight = DensityUtil.dpToPx(context, 48);
        thumbWidth = DensityUtil.dpToPx(context, 34);
        touchInset = DensityUtil.dpToPx(context, -16);
        // mutate gives this scroller its own drawable state, so setAlpha does not change other
        // users of the same resource.
        thumbDrawable = DrawableUtil.getDrawable(context, R.drawable.fastScrollThumb).mutate();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // recycle in the finally block releases the array even if a read throws.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.fastScroller, 0, 0);
        try {
            autoHide = ta.getBoolean(R.styleable.autoHide, true);
            autoHideDelay = ta.getInteger(R.styleable.autoHideDelay, 1500);
            int bubbleColor = ta.getColor(R.styleable.bubbleColor, 0xCCFFFFFF);
            int bubbleTextColor = ta.getColor(R.styleable.bubbleTextColor, Color.BLACK);
            // Read as a plain float whose default is a dimension in pixels. This replaces the size
            // FastScrollToast set in its constructor.
            float bubbleTextSize = ta.getFloat(R.styleable.bubbleTextSize,
                    context.getResources().getDimension(R.dimen.bubbleTextSize));
            int bubblePaddingHorizontal = ta.getDimensionPixelSize(R.styleable.bubblePaddingHorizontal,
                    DensityUtil.dpToPx(context, 12));
            int bubblePaddingVertical = ta.getDimensionPixelSize(R.styleable.bubblePaddingVertical,
                    DensityUtil.dpToPx(context, 4));
            int bubblePosition = ta.getInteger(R.styleable.bubblePosition, 0);
            // This local shadows the field and holds the indicatorDrawable attribute; getDrawable
            // returns null when the attribute is unset.
            Drawable thumbDrawable = ta.getDrawable(R.styleable.indicatorDrawable);
            // Read as a raw int, with a default of 42dp converted to pixels.
            int indicatorHeight = ta.getInt(R.styleable.indicatorHeight,
                    DensityUtil.dpToPx(context, 42));
            int indicatorOffset = ta.getInt(R.styleable.indicatorOffset, 0);
            boolean thumbEnable = ta.getBoolean(R.styleable.indicatorVisible, true);

            setBubbleColor(bubbleColor);
            setBubbleTextColor(bubbleTextColor);
            setBubbleTextSize(bubbleTextSize);
            setBubblePaddingHorizontal(bubblePaddingHorizontal);
            setBubblePaddingVertical(bubblePaddingVertical);
            setBubblePosition(bubblePosition);
            setThumbDrawable(thumbDrawable);
            setIndicatorHeight(indicatorHeight);
            setIndicatorOffset(indicatorOffset);
            setIndicatorVisible(thumbEnable);
        } finally {
            ta.recycle();
        }

        // Animates alpha from 255 to 0 over 200 ms with EaseInterpolator, calling setAlpha(int) on
        // every frame.
        fadeAnimator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        fadeAnimator.setInterpolator(new EaseInterpolator());
        fadeAnimator.setDuration(200);

        hideRunnable = () -> startFadeOut();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Any non-idle state, dragging or settling, shows the thumb. Layout preview in
                // edit mode is skipped.
                if (!recyclerView.isInEditMode() && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showThumb();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Each scroll step pushes the hide back, so the fade begins autoHideDelay after
                // the last step.
                if (!recyclerView.isInEditMode() && autoHide) {
                    scheduleHide();
                }
            }
        });
    }
}
