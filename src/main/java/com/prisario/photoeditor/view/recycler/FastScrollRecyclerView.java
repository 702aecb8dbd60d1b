/*
 * Adds a draggable fast-scroll thumb, drawn over the list's right edge, to the empty-aware list.
 * Each scroll recomputes the vertical range and offset, places the thumb proportionally, shows it
 * at full alpha and schedules a fade after the hide delay. The fade is an ObjectAnimator driving
 * setThumbAlpha. A touch that lands on the visible thumb is intercepted, and finger movement is
 * turned back into a content scroll with the inverse ratio. Each observed data change hides the
 * thumb at once.
 */
package com.prisario.photoeditor.view.recycler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DrawableUtil;
import image.photoedit.photogallery.R;
import com.lb.library.DensityUtil;

public class FastScrollRecyclerView extends EmptyRecyclerView {

    private Drawable thumbDrawable;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbOffset = 0;
    private int thumbAlpha = 0;
    /**
     * Milliseconds the thumb stays fully visible after the last scroll or release before the fade
     * starts.
     */
    private long hideDelayMillis = 1500;
    private Animator thumbAnimator;

    private int scrollRange, scrollOffset;

    private boolean dragging;
    private float lastTouchY;
    private RectF thumbRect;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThumb();
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThumb();
    }

    private void initThumb() {
        thumbDrawable = DrawableUtil.getDrawable(getContext(), R.drawable.fast_scroll_thumb);
        thumbWidth = DensityUtil.dp2px(getContext(), 34f);
        thumbHeight = DensityUtil.dp2px(getContext(), 48f);
        thumbRect = new RectF();
        addOnScrollListener(scrollListener);
        // The animated property is named thumbAlpha and is resolved by reflection to
        // setThumbAlpha, so that public setter must keep its name and int parameter.
        thumbAnimator = ObjectAnimator.ofInt(this, "thumbAlpha", 255, 0);
        thumbAnimator.setInterpolator(new LinearInterpolator());
        thumbAnimator.setDuration(300);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollRange = computeVerticalScrollRange();
            scrollOffset = computeVerticalScrollOffset();

            // Map the scroll offset onto the track left free by the thumb.
            thumbOffset = (int) (scrollOffset * 1.0f / (scrollRange - getHeight()) * (getHeight() - thumbHeight));
            // For a range of 3000, a height of 1000, a 144 px thumb and an offset of 1000, the
            // mapping above gives 1000 / 2000 * 856 = 428 px from the top.
            showThumb();

        }
    };

    private final Runnable hideThumbRunnable = new Runnable() {
        @Override
        public void run() {
            thumbAnimator.start();
        }
    };

    private void hideThumbDelayed() {
        // Runs on data changes: it cancels any pending fade and hides the thumb immediately
        // instead of animating.
        removeCallbacks(hideThumbRunnable);
        setThumbAlpha(0);
    }

    private void showThumb() {
        // The thumb is shown only once the view is laid out and the content is taller than the
        // view; otherwise no fade is scheduled.
        if (getHeight() > 0 && scrollRange > getHeight()) {
            removeCallbacks(hideThumbRunnable);
            setThumbAlpha(255);
            postDelayed(hideThumbRunnable, hideDelayMillis);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the thumb sits on top. These bounds are also what the touch
        // hit test reads back.
        super.dispatchDraw(canvas);
        thumbDrawable.setBounds(getWidth() - thumbWidth, thumbOffset, getWidth(), thumbOffset + thumbHeight);
        thumbDrawable.setAlpha(thumbAlpha);
        thumbDrawable.draw(canvas);
    }

    @Override
    protected void onEmptyStateChanged() {
        hideThumbDelayed();
    }

    public void setThumbAlpha(int alpha) {
        if (thumbAlpha != alpha) {
            thumbAlpha = alpha;
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is the thumb's last drawn bounds, and a thumb at alpha 0 cannot be
                // grabbed.
                thumbRect.set(thumbDrawable.getBounds());
                if (thumbRect.contains(e.getX(), e.getY()) && thumbAlpha != 0) {
                    dragging = true;
                    break;
                }
                dragging = false;
                break;
            // Any other action seen here clears dragging, so a drag can only begin with a down
            // event.
            default:
                dragging = false;
                break;
        }
        return dragging || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float distance = event.getY() - lastTouchY;
                    lastTouchY = event.getY();
                    // Inverse of the placement mapping. With an 856 px track and 2000 px of extra
                    // content, a 10 px finger move scrolls (int) 23.36 = 23 px.
                    scrollBy(0, (int) ((distance / (getHeight() - thumbHeight)) * (scrollRange - getHeight())));
                    break;
                case MotionEvent.ACTION_DOWN:
                    // After interception the down event arrives here. It records the start point
                    // and cancels the fade so the thumb stays visible while held.
                    lastTouchY = event.getY();
                    removeCallbacks(hideThumbRunnable);
                    break;
                // Releasing or cancelling restarts the fade timer from the full hide delay.
                case MotionEvent.ACTION_UP:
                    removeCallbacks(hideThumbRunnable);
                    postDelayed(hideThumbRunnable, hideDelayMillis);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(hideThumbRunnable);
                    postDelayed(hideThumbRunnable, hideDelayMillis);
                    break;
                default:
                    break;
            }
        }
        return dragging || super.onTouchEvent(event);
    }
}
