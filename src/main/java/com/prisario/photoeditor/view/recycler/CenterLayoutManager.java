/*
 * Overrides smooth scrolling so the target item ends up centered in the layout area, not just
 * brought into view. Each call builds a scroller that aligns the item's center with the area's
 * center and moves at a fixed, slower pace per pixel.
 */
package com.prisario.photoeditor.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 限定选中位于list中间的LayoutManager
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made per request because the target position is stored on the scroller
        // itself before startSmoothScroll runs it.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // Distance that moves the view's center onto the box's center.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Example: a box of 0..1000 and a view of 100..300 give 500 - 200 = 300.
            // snapPreference is ignored, so start or end snapping never applies.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, equal to 100 ms per inch of screen: at 480 dpi one pixel
            // takes about 0.21 ms, so 1000 px takes about 208 ms.
            return 100f / displayMetrics.densityDpi;
        }

    }
}
