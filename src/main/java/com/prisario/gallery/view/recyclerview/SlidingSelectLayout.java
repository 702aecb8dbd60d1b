/*
 * Lets a user select a run of grid items by dragging a finger sideways over a RecyclerView child
 * and then along the list. A press reports the touched item. Once a sideways move passes the slop
 * while the vertical move stays within it, and selection is enabled, the layout takes the gesture.
 * onTouchEvent then toggles items and reports ranges to the SelectionListener as the finger
 * crosses them. Near the top or bottom edge, a frame-posted Runnable scrolls the list and keeps
 * selecting under the last finger point until the finger leaves the edge, lifts, or the gesture is
 * cancelled.
 */
package com.prisario.gallery.view.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlidingSelectLayout extends FrameLayout {
    private SelectionListener listener;
    /**
     * Adapter position under the finger at ACTION_DOWN, or NO_POSITION after resetSelection; the
     * first reported range starts here.
     */
    private int downPosition;
    /**
     * End of the last range sent to onRangeSelected; NO_POSITION until the first range, which
     * starts at downPosition instead.
     */
    private int lastNotifiedPosition;
    /**
     * Item most recently entered by the finger or by auto-scroll; selectItemAt reports only when
     * this changes, so resting on one item sends nothing twice.
     */
    private int currentPosition;
    private RecyclerView recyclerView;
    private boolean isDragging;
    /**
     * Both slops are set together by updateTouchSlop from the grid cell width; touchSlopY also
     * sizes the auto-scroll edge zones.
     */
    private float touchSlopX;
    private float touchSlopY;
    private float downX;
    private float downY;
    /**
     * Set by setSelectionListener even when null is passed; while false, onInterceptTouchEvent
     * defers entirely to FrameLayout.
     */
    private boolean hasListener;
    /**
     * Created on the first edge scroll. Only its running or finished state is used, as a frame
     * timer; the step size comes from scrollVelocity.
     */
    private OverScroller scroller;
    private boolean scrollingUp;
    private boolean scrollingDown;
    /**
     * lastX and lastY hold the finger point while it is in an edge zone, or Float.MIN_VALUE when
     * there is none, which keeps auto-scroll from selecting.
     */
    private float lastX;
    private float lastY;
    /**
     * Pixels per frame, negative for upward; clamped to 24 in either direction when applied.
     */
    private float scrollVelocity;
    /**
     * Receives the RecyclerView's scroll callbacks through the listener added in
     * addScrollListener, when non-null.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * While false, a horizontal drag still sets isDragging but the gesture is never intercepted,
     * so only onItemPressed is reported.
     */
    private boolean selectable;

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.hasListener = true;
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    private final Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every animation frame until stopAutoScroll aborts the scroller; each
            // pass scrolls and re-selects under the stored finger point.
            if (scroller != null && scroller.computeScrollOffset()) {
                scrollByClamped((int) scrollVelocity);
                ViewCompat.postOnAnimation(recyclerView, autoScroller);
            }
        }
    };

    /**
     * The slop is a fifth of one cell width, taken from screen width. For example, 1080 px over 4
     * spans gives 1080 / 4 = 270 with integer division, then 54 px. Returns early without a
     * RecyclerView or layout manager, and throws for a non-grid layout manager.
     */
    private void updateTouchSlop() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int spanCount;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new IllegalStateException("only support GridLayoutManager");
        }
        touchSlopX = touchSlopY = getResources().getDisplayMetrics().widthPixels / spanCount * 0.2f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!hasListener) {
            return super.onInterceptTouchEvent(ev);
        }
        // Runs on every intercepted event, so the slop follows span-count changes; the
        // RecyclerView lookup is cached after the first match.
        findRecyclerView();
        updateTouchSlop();
        if (!hasAdapter()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture first clears positions and edge-scroll state left from the
                // previous one.
                resetSelection();
                View item = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
                if (item != null) {
                    int position = recyclerView.getChildAdapterPosition(item);
                    // After resetSelection, downPosition is NO_POSITION, so a valid item under the
                    // finger is always reported as pressed.
                    if (position != RecyclerView.NO_POSITION && downPosition != position) {
                        downPosition = position;
                        if (listener != null) {
                            listener.onItemPressed(position);
                        }
                    }
                }
                downX = ev.getX();
                downY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float distanceX = Math.abs(ev.getX() - downX);
                float distanceY = Math.abs(ev.getY() - downY);
                // Only a mostly horizontal move starts a drag; a vertical move beyond the slop is
                // left to the RecyclerView.
                if (distanceY < touchSlopY && distanceX > touchSlopX) {
                    isDragging = true;
                }
            }
            break;
        }
        // Returning true takes the gesture from the RecyclerView, so later moves arrive in
        // onTouchEvent.
        return selectable && isDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // While auto-scrolling, autoScroller selects under the stored point instead, so a
                // finger move does not select on its own.
                if (!scrollingUp && !scrollingDown) {
                    selectItemForEvent(recyclerView, event);
                }
                handleEdgeScroll(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // UP and CANCEL both end the selection, clear drag and edge state and stop
                // auto-scroll; only UP also performs a click.
                finishSelection();
                resetDragState();
                stopAutoScroll();
                performClick();
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                finishSelection();
                resetDragState();
                stopAutoScroll();
                return false;
            }
        }
        // Other events count as handled only while a drag is active.
        return isDragging;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectItemForEvent(RecyclerView recyclerView, MotionEvent event) {
        selectItemAt(recyclerView, event.getX(), event.getY());
    }

    /**
     * Tracing a press on 5, then moves onto 6 and 7: entering 6 toggles 5 and 6 and sends range
     * (5, 6); entering 7 toggles 7 and sends range (6, 7).
     */
    private void selectItemAt(RecyclerView recyclerView, float x, float y) {
        View itemUnder = recyclerView.findChildViewUnder(x, y);
        if (itemUnder != null) {
            int position = recyclerView.getChildAdapterPosition(itemUnder);
            if (position != RecyclerView.NO_POSITION && currentPosition != position) {
                currentPosition = position;
                if (listener != null) {
                    // Only on the first step to the item right after the pressed one is the
                    // pressed item toggled as well.
                    if (position == downPosition + 1 && lastNotifiedPosition == RecyclerView.NO_POSITION) {
                        listener.onItemToggled(downPosition);
                    }
                    listener.onItemToggled(currentPosition);
                }
                notifySelectionChange();
            }
        }
    }

    /**
     * Edge zones are 2 × touchSlopY tall at the top and bottom of the RecyclerView, and speed
     * grows with depth into a zone. For example, touchSlopY 54 gives a 108 px top zone, and y = 48
     * gives a velocity of -(108 - 48) / 3 = -20 px per frame.
     */
    private void handleEdgeScroll(MotionEvent event) {
        int height = recyclerView.getHeight();
        float startEdge = touchSlopY * 2;
        float endEdge = height - touchSlopY * 2;
        float currentY = (int) event.getY();
        if (currentY < startEdge) {
            // Up
            lastX = event.getX();
            lastY = event.getY();
            scrollVelocity = -(startEdge - currentY) / 3f;
            // The flag keeps a running scroll from being restarted on each move; only the velocity
            // and finger point are refreshed.
            if (!scrollingUp) {
                scrollingUp = true;
                startAutoScroll();
            }
        } else if (currentY > endEdge) {
            // Down
            lastX = event.getX();
            lastY = event.getY();
            scrollVelocity = (currentY - endEdge) / 3f;
            if (!scrollingDown) {
                scrollingDown = true;
                startAutoScroll();
            }
        } else {
            // Leaving both zones clears the stored point, so autoScroller stops selecting, and
            // halts scrolling.
            scrollingDown = scrollingUp = false;
            lastX = lastY = Float.MIN_VALUE;
            stopAutoScroll();
        }
    }

    private void startAutoScroll() {
        if (recyclerView == null) {
            return;
        }
        if (scroller == null) {
            scroller = new OverScroller(recyclerView.getContext(), new LinearInterpolator());
        }
        if (scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScroller);
            // A run with maximal distance and duration stays unfinished until aborted. The
            // isFinished check above keeps a second runnable from being posted.
            scroller.startScroll(0, scroller.getCurrY(), 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            ViewCompat.postOnAnimation(recyclerView, autoScroller);
        }
    }

    private void scrollByClamped(int offset) {
        // Caps each frame's step at 24 px either way, so a velocity of 40 scrolls 24. The item
        // that has moved under the stored finger point is then selected.
        offset = offset > 0 ? Math.min(offset, 24) : Math.max(offset, -24);
        recyclerView.scrollBy(0, offset);
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
            selectItemAt(recyclerView, lastX, lastY);
        }
    }

    private void stopAutoScroll() {
        if (scroller == null || scroller.isFinished()) {
            return;
        }
        recyclerView.removeCallbacks(autoScroller);
        scroller.abortAnimation();
    }

    private boolean hasAdapter() {
        return recyclerView != null && recyclerView.getAdapter() != null;
    }

    private void resetSelection() {
        downPosition = RecyclerView.NO_POSITION;
        currentPosition = RecyclerView.NO_POSITION;
        lastNotifiedPosition = RecyclerView.NO_POSITION;
        scrollingDown = scrollingUp = false;
        lastX = lastY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    /**
     * onItemPressed fires on touch down, onItemToggled and onRangeSelected as the finger enters
     * items, and onSelectionEnd on release or cancel.
     */
    public interface SelectionListener {
        void onRangeSelected(int start, int end);

        void onItemToggled(int position);

        void onItemPressed(int position);

        void onSelectionEnd();
    }

    private void notifySelectionChange() {
        if (listener == null) {
            return;
        }
        // The first range starts at the pressed item, and each later one runs from the previous
        // end to the new item. Fast moves that skip items still yield chained ranges such as (6,
        // 9).
        if (downPosition != RecyclerView.NO_POSITION && currentPosition != RecyclerView.NO_POSITION) {
            if (lastNotifiedPosition == RecyclerView.NO_POSITION) {
                listener.onRangeSelected(downPosition, currentPosition);
            } else {
                listener.onRangeSelected(lastNotifiedPosition, currentPosition);
            }
            lastNotifiedPosition = currentPosition;
        }
    }

    private void finishSelection() {
        if (listener != null) {
            listener.onSelectionEnd();
        }
    }

    private void resetDragState() {
        lastX = lastY = Float.MIN_VALUE;
        isDragging = scrollingUp = scrollingDown = false;
    }

    /**
     * Takes the first direct RecyclerView child and registers the forwarding scroll listener; the
     * cached field keeps that from happening twice.
     */
    private void findRecyclerView() {
        if (recyclerView != null) {
            return;
        }
        for (int i = 0, cc = getChildCount(); i < cc; i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                addScrollListener();
                break;
            }
        }
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onScrolled(rv, dx, dy);
                }
            }
        });
    }
}
