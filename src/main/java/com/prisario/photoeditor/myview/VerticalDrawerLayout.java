/*
 * Lays out a full-size top view with a 400dp drawer over its bottom edge. The drawer either peeks
 * with its top 200dp showing or rises 200dp further to show all of it. A single offset value, from
 * 0 when peeking to peekHeight when fully open, drives onLayout. ViewDragHelper updates the offset
 * during drags and settles it on release, and a Scroller animates it back to 0 after a tap outside
 * the open drawer. Touch interception chooses between these paths and yields to an attached
 * RecyclerView that is scrolled away from its top.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;

public class VerticalDrawerLayout extends FrameLayout {

    /**
     * Child 0 fills the layout and child 1 is the drawer. Both are read in onFinishInflate, so the
     * layout needs these two children when it is inflated.
     */
    private View topView;
    private View drawerView;
    private ViewDragHelper dragHelper;
    private Scroller scroller;
    private int peekHeight;
    /**
     * How far the drawer has risen above its peeking position, in px, from 0 to peekHeight.
     */
    private int offset;
    /**
     * Holds offset / peekHeight as of the last drag move. onViewReleased reads it to pick the
     * settle target.
     */
    private float offsetRatio;
    private int drawerHeight;
    /**
     * Set when a tap outside the open drawer starts the collapse animation, so onTouchEvent keeps
     * the rest of that gesture away from the drag helper.
     */
    private boolean autoScrolling;
    private RecyclerView recyclerView;

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public VerticalDrawerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initDrawer();
    }

    private void initDrawer() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        scroller = new Scroller(getContext());
        drawerHeight = DensityUtil.dp2px(getContext(), 400f);
        peekHeight = DensityUtil.dp2px(getContext(), 200f);
    }

    private boolean isInsideDrawer(View drawer, float x, float y) {
        if (drawer == null) {
            return false;
        }
        // Only y is tested, against the drawer's current top and bottom as onLayout places them.
        // The bottom lies below the layout unless the drawer is fully open.
        int top = getHeight() - (drawerHeight - peekHeight) - offset;
        int bottom = getHeight() + peekHeight - offset;
        if (y >= top && y <= bottom) {
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
        if (scroller.computeScrollOffset()) {
            // The scroller moves currY from 0 to peekHeight, so offset falls from peekHeight to 0
            // and the drawer slides down to its peek. requestLayout is needed because onLayout is
            // what moves the drawer.
            offset = peekHeight - scroller.getCurrY();
            invalidate();
            requestLayout();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        drawerView = getChildAt(1);
        // Sizes from XML are overridden: the top view fills the layout and the drawer gets the
        // fixed drawerHeight.
        LayoutParams params = (LayoutParams) topView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        topView.setLayoutParams(params);

        params = (LayoutParams) drawerView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = drawerHeight;
        drawerView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                autoScrolling = false;
                boolean isDrawerHit = (drawerView == null) ? false : isInsideDrawer(drawerView, event.getX(), event.getY());
                // A press outside the fully open drawer starts a 500ms collapse and claims the
                // gesture, so the child under the finger never receives it.
                if (!isDrawerHit && offset == peekHeight) {
                    autoScrolling = true;
                    scroller.startScroll(0, 0, 0, peekHeight, 500);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the helper's capture state when the gesture ends, without intercepting.
                dragHelper.cancel();
                return false;
            default:
                autoScrolling = false;
                break;
        }
        // The list check below applies only to the press and only when a list is attached.
        intercept = action == MotionEvent.ACTION_DOWN && recyclerView != null;
        if (intercept && offset == peekHeight) {
            // leave the gesture to the list while it is not scrolled to its top
            boolean atTop = recyclerView.computeVerticalScrollOffset() == 0;
            if (!atTop) {
                return false;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child measurements are ignored, and positions come from the layout size and offset. With
        // offset 0 the drawer spans from 200dp above the bottom edge to 200dp below it; with
        // offset equal to peekHeight it sits flush on the bottom.
        topView.layout(0, 0, r - l, b - t);
        drawerView.layout(0, (b - t) - (drawerHeight - peekHeight) - offset, r - l, (b - t) + peekHeight - offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!autoScrolling)
            dragHelper.processTouchEvent(e);
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == drawerView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero vertical range lets the helper capture vertical drags, and the helper
            // also uses it to scale settle durations.
            return peekHeight;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // With height 2000, drawerHeight 1200 and peekHeight 600, the drawer top is held
            // between 800 (fully open) and 1400 (peeking).
            final int topBound = getHeight() - drawerHeight;
            final int bottomBound = getHeight() - drawerHeight + peekHeight;
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Converts the dragged top back to offset: in the example above, top 1400 gives 0 and
            // top 800 gives 600. requestLayout keeps the next layout pass placing the drawer where
            // it was dragged.
            offset = getHeight() - drawerHeight + peekHeight - top;
            offsetRatio = (float) offset / peekHeight;
            requestLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int settleY = getHeight() - drawerHeight;
            // Any downward fling collapses the drawer and any upward fling opens it. A release
            // with no velocity collapses below half open, so at offset 250 of 600 (ratio 0.42) it
            // collapses, and exactly 0.5 opens.
            if (yvel > 0 || yvel == 0 && offsetRatio < 0.5f) {
                settleY += peekHeight;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), settleY);
            // Starts the computeScroll loop, which calls continueSettling until the drawer
            // arrives.
            invalidate();
        }
    }
}
