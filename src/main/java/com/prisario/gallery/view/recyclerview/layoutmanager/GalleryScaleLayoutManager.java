/*
 * Turns a LinearLayoutManager list into a centered carousel with a stronger shrink. Children scale
 * linearly from 1 at the list center down to 0.5 at half the list's size or farther, on either
 * axis. Flings snap through LinearSnapHelper. onMeasure pads both ends from the measured size of
 * item 0 so the end items can be centered, using the RecyclerView captured at attach. Scaling runs
 * after each non-pre-layout pass and before each scroll step or jump, branching on the orientation
 * recorded by setOrientation.
 */
package com.prisario.gallery.view.recyclerview.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class GalleryScaleLayoutManager extends LinearLayoutManager {

    private RecyclerView recyclerView;

    private int orientation;

    private LinearSnapHelper snapHelper = new LinearSnapHelper();

    protected GalleryScaleLayoutManager() {
        super(null);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        // Recorded so the scaling and padding code can pick the axis.
        this.orientation = orientation;
    }

    private void scaleChildrenHorizontally() {
        // Unlike GalleryLayoutManager, the horizontal falloff here spans half the list width
        // rather than half a child width.
        float mRvCenterX = getWidth() / 2.0F;
        float mMaxScale = 0.5F;
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child != null) {
                float childCenterX = (this.getDecoratedLeft(child) + this.getDecoratedRight(child)) / 2.0F;
                float diff = Math.min(mRvCenterX, Math.abs(mRvCenterX - childCenterX));
                // Example: a list 1080 wide has its center at 540; a child centered at 810 gives
                // diff 270 and a scale of 1 - 0.5 * 0.5 = 0.75.
                float scale = -mMaxScale * diff / mRvCenterX + 1.0F;

                // A zero-width list with a child at the center gives 0/0 = NaN, and that child
                // keeps its previous scale.
                if (!Float.isNaN(scale)) {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
        }

    }

    private void scaleChildrenVertically() {
        final float mRvCenterY = this.getHeight() / 2.0F;
        final float mMaxScaleY = 0.5F;
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child != null) {
                float childCenterY = (this.getDecoratedTop(child) + this.getDecoratedBottom(child)) / 2.0F;
                // Capping the distance at half the height keeps the scale at or above 0.5.
                float diff = Math.min(mRvCenterY, Math.abs(mRvCenterY - childCenterY));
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
        // The snap helper settles the child nearest the center after a fling.
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Skipping pre-layout keeps the scale tied to the final positions.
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
        // An empty adapter gives no item to size the padding from, so the list measures normally.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View view = recycler.getViewForPosition(0);
        measureChildWithMargins(view, 0, 0);
        int decoratedMeasuredWidth = view.getMeasuredWidth();
        int decoratedMeasuredHeight = view.getMeasuredHeight();
        if (orientation == HORIZONTAL) {
            // Example: a list 1080 wide and an item 600 wide give 240 of padding on each side,
            // with clipping off so padded items still draw.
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
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scales come from child positions before this step's offset is applied.
        scaleChildrenHorizontally();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Rescales the current children before the jump; the layout pass after it rescales at the
        // target.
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
