/*
 * Turns a LinearLayoutManager list into a centered carousel. It pads the list so the first and
 * last items can rest in the middle, snaps flings with LinearSnapHelper, and scales each child by
 * its distance from the center along the active axis. Scaling is reapplied after each
 * non-pre-layout pass and before each scroll step or jump, using the orientation recorded by
 * setOrientation. onMeasure derives the padding from the measured size of item 0. That step uses
 * the RecyclerView captured in onAttachedToWindow, so attachment has to come first.
 */
package com.prisario.gallery.view.recyclerview.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class GalleryLayoutManager extends LinearLayoutManager {

    private int orientation;

    /**
     * Reset to false whenever scrolling goes idle.
     */
    private boolean settling;

    private RecyclerView recyclerView;

    private LinearSnapHelper snapHelper = new LinearSnapHelper();

    protected GalleryLayoutManager() {
        super(null);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        // Kept locally so the scaling and padding code can branch on the axis.
        this.orientation = orientation;
    }

    private void scaleChildrenHorizontally() {
        // Horizontal rule: a child is full size at the center and shrinks linearly to 0.8 at half
        // a child width away. It is fixed at 0.8 beyond that.
        float mRvCenterX = getWidth() / 2.0F;
        float mMaxScale = 0.2F;
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child != null) {
                float childHalfWidth = child.getWidth() / 2.0F;
                float childCenterX = (this.getDecoratedLeft(child) + this.getDecoratedRight(child)) / 2.0F;
                // Always the negative distance between the two centers, so the scale never exceeds
                // 1.
                float diff = childCenterX < mRvCenterX ? childCenterX - mRvCenterX : mRvCenterX - childCenterX;
                // Example: a child 200 wide sitting 50px off center gives 1 + (-50 / 100) * 0.2 =
                // 0.9. At 100px the formula gives 0.8, which matches the fixed value used beyond.
                float scale = diff / childHalfWidth * mMaxScale + 1.0F;
                // True while the child's center lies within half its own width of the list's
                // center.
                boolean firstOrLast = mRvCenterX - childHalfWidth < childCenterX && childCenterX < mRvCenterX + childHalfWidth;
                if (!firstOrLast) {
                    scale = 0.8F;
                }

                // A zero-width child exactly at the center gives 0/0 = NaN, and such a child keeps
                // its previous scale.
                if (!Float.isNaN(scale)) {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
        }

    }

    private void scaleChildrenVertically() {
        final float mRvCenterY = this.getHeight() / 2.0F;
        final float mMaxScaleY = 0.19999999F;
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child != null) {
                float childCenterY = (this.getDecoratedTop(child) + this.getDecoratedBottom(child)) / 2.0F;
                // The distance is capped at half the list height, so the scale bottoms out near
                // 0.8.
                float diff = Math.min(mRvCenterY, Math.abs(mRvCenterY - childCenterY));
                // Example: a list 1000 tall with a child centered at 750 gives diff 250 and a
                // scale of 1 - 0.2 * 0.5 = 0.9.
                float scale = -mMaxScaleY * diff / mRvCenterY + 1.0F;
                if (!Float.isNaN(scale)) {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // SnapHelper.attachToRecyclerView throws if another fling listener is already set, so the
        // listener is cleared first.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Pre-layout passes for predictive animations are skipped, so the scale follows the final
        // positions.
        if (getItemCount() >= 0 && !state.isPreLayout()) {
            if (orientation == HORIZONTAL) {
                scaleChildrenHorizontally();
            } else if (orientation == VERTICAL) {
                scaleChildrenVertically();
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With an empty adapter there is nothing to size the padding from, so the views are
        // recycled and the list is measured normally.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Item 0's measured size stands in for every item when the padding is computed.
        View view = recycler.getViewForPosition(0);
        measureChildWithMargins(view, 0, 0);
        int decoratedMeasuredWidth = view.getMeasuredWidth();
        int decoratedMeasuredHeight = view.getMeasuredHeight();
        if (orientation == HORIZONTAL) {
            // Uses the width from the previous layout, read before super.onMeasure. Example: a
            // list 1080 wide and an item 600 wide give 240 on each side, so the end items can be
            // centered. Turning off clipToPadding keeps items inside the padding drawn.
            int sppale = (getWidth() - decoratedMeasuredWidth) / 2;
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(sppale, 0, sppale, 0);
        } else if (orientation == VERTICAL) {
            int sppale = (getHeight() - decoratedMeasuredHeight) / 2;
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, sppale, 0, sppale);
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (settling) {
                settling = false;
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scales are computed from child positions before this step's offset is applied; the next
        // step or layout catches up.
        scaleChildrenHorizontally();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Rescales the current children before the jump; the layout pass that follows rescales at
        // the new position.
        if (orientation == HORIZONTAL) {
            scaleChildrenHorizontally();
        } else if (orientation == VERTICAL) {
            scaleChildrenVertically();
        }
        super.scrollToPosition(position);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        if (orientation == HORIZONTAL) {
            scaleChildrenHorizontally();
        } else if (orientation == VERTICAL) {
            scaleChildrenVertically();
        }
        super.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scaleChildrenVertically();
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (orientation == HORIZONTAL) {
            scaleChildrenHorizontally();
        } else if (orientation == VERTICAL) {
            scaleChildrenVertically();
        }
        super.smoothScrollToPosition(recyclerView, state, position);
    }

}
