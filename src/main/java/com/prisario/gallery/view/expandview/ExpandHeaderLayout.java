/*
 * Adds a pull-down header above a content view. Dragging down while the scrollable content is at
 * its top opens the header by the full finger distance, up to a quarter of the screen width, and
 * releasing snaps it shut or fully open. onInterceptTouchEvent claims the gesture,
 * dispatchTouchEvent sends the rest of that gesture to onTouchEvent, and changingAnim's listener
 * finishes the motion. dragHeader, the animator and resetView keep currentHeight, expandState and
 * the header's layout height in step.
 */
package com.prisario.gallery.view.expandview;

import static com.prisario.gallery.view.expandview.ExpandBaseView.EXPANDED;
import static com.prisario.gallery.view.expandview.ExpandBaseView.EXPANDING;
import static com.prisario.gallery.view.expandview.ExpandBaseView.REGAINED;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

public class ExpandHeaderLayout extends FrameLayout {
    private final int touchSlop;
    private int lastY;
    private View scrollableView;
    private View contentView;
    protected ObjectAnimator changingAnim;
    private View headerView;
    private TextView titleView;
    protected int maxHeight;
    protected int currentHeight;
    protected int expandState = REGAINED;
    private boolean isIntercepting;

    public ExpandHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxHeight = ScreenUtils.getScreenWidth(getContext()) / 4;
        initHeaderView();
        initAnimator();
    }

    public boolean canScrollContent() {
        // True when the content is at its top or hidden, that is, when a downward pull should open
        // the header instead of scrolling. It is false when no scrollable view is set.
        return scrollableView != null && (!scrollableView.canScrollVertically(-1) || scrollableView.getVisibility() != View.VISIBLE);
    }

    private void initAnimator() {
        changingAnim = ObjectAnimator.ofFloat(this, "changing", 0, 1f);
        changingAnim.addUpdateListener(animation -> updateHeaderHeight(animation));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts without interception; the flag set in
                // onInterceptTouchEvent keeps the rest of that gesture here.
                isIntercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isIntercepting) {
                    onTouchEvent(ev);
                    // Once the header has closed, the claimed events are also passed to the
                    // scrollable view so it can respond to the rest of the drag.
                    if (expandState == REGAINED && scrollableView != null) {
                        scrollableView.dispatchTouchEvent(ev);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isIntercepting) {
                    onTouchEvent(ev);
                    if (expandState == REGAINED && scrollableView != null) {
                        scrollableView.dispatchTouchEvent(ev);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int currentY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(currentY - lastY) < touchSlop) return false;
                if (currentY > lastY && canScrollContent()) {
                    isIntercepting = true;
                    return true;
                } else if (expandState == EXPANDED || expandState == EXPANDING) {
                    isIntercepting = true;
                    return true;
                }
                break;
            default:
                return false;
        }
        lastY = currentY;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                dragHeader(currentY - lastY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                settle();
                return true;
            default:
                return true;
        }
        lastY = currentY;
        return true;
    }

    private void updateExpandState(boolean expanding) {
        // Zero height is REGAINED, below half of maxHeight is EXPANDING, and the rest is EXPANDED.
        // With maxHeight 270, the split is at 135.
        if (currentHeight <= 0) {
            if (expandState != REGAINED) {
                setExpandState(REGAINED);
            }
        } else if (currentHeight < maxHeight / 2) {
            if (expandState != EXPANDING) {
                setExpandState(EXPANDING);
            }
        } else {
            if (expandState != EXPANDED) {
                setExpandState(EXPANDED);
            }
        }
    }

    private void dragHeader(float moveDistance) {
        if (changingAnim.isRunning()) return;

        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // Unlike the base view, the full delta is applied and clamped to [0, maxHeight]. With
        // maxHeight 270, a height of 260 moved by +30 stops at 270.
        currentHeight = (int) Math.min(maxHeight, Math.max(0, currentHeight + moveDistance));
        lp.height = currentHeight;
        updateExpandState(moveDistance < 0);
        if (contentView != null) contentView.setTranslationY(currentHeight);
        headerView.setLayoutParams(lp);
    }

    private void initHeaderView() {
        headerView = inflate(getContext(), R.layout.EXPAND_HEADER, null);
        titleView = headerView.findViewById(R.id.TITLE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(headerView, lp);
        currentHeight = 0;
    }

    private void updateHeaderHeight(ValueAnimator valueAnimator) {
        float percent = (float) valueAnimator.getAnimatedValue();
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        switch (expandState) {
            case EXPANDING:
                break;
            case EXPANDED:
                // Moves toward maxHeight by the current fraction of the remaining gap and reaches
                // it at percent 1.
                lp.height = lp.height - (int) (percent * (lp.height - maxHeight));
                break;
            case REGAINED:
                lp.height = lp.height - (int) (percent * lp.height);
                break;
        }
        if (contentView != null) contentView.setTranslationY(lp.height);
        headerView.setLayoutParams(lp);
        // At zero the state and content offset are reset. currentHeight is then copied from
        // lp.height so that later drags start from the animated height.
        if (lp.height == 0) {
            resetView();
        }
        currentHeight = lp.height;
    }

    private void settle() {
        if (changingAnim.isRunning()) return;
        // Uses the same half-height threshold as the drag states: a smaller header closes over
        // 500ms, and a larger one opens fully over 300ms.
        if (currentHeight < maxHeight / 2)
            playAnimation(500, REGAINED);
        else
            playAnimation(300, EXPANDED);
    }

    protected void playAnimation(int duration, int newState) {
        setExpandState(newState);
        // If the animator is already running, only the state changes, and the running animation
        // aims at the new target from its next frame.
        if (!changingAnim.isRunning()) {
            changingAnim.start();
            changingAnim.setDuration(duration);
        }
    }

    protected void setExpandState(int expandState) {
        this.expandState = expandState;
    }


    protected void resetView() {
        setExpandState(REGAINED);
        currentHeight = 0;
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = 0;
        headerView.setLayoutParams(lp);
        if (contentView != null) contentView.setTranslationY(currentHeight);
    }
}
