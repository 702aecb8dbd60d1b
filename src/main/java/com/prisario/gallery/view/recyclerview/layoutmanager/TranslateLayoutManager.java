/*
 * Configures a linear list with a fixed padding at both ends along its axis. In portrait it also
 * attaches a LinearSnapHelper, which settles the item nearest the center after a fling. On every
 * measure after attachment the padding is reapplied with clipToPadding turned off, so items keep
 * drawing inside the padded strips.
 */
package com.prisario.gallery.view.recyclerview.layoutmanager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.lb.library.ScreenUtils;

public class TranslateLayoutManager extends LinearLayoutManager {
    private int orientation;
    private int padding;
    LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;

    protected TranslateLayoutManager(int orientation, int padding) {
        // The false argument keeps the item order unreversed.
        super(null, orientation, false);
        this.orientation = orientation;
        this.padding = padding;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = recyclerView;
        // no snapping in this screen state
        if (ScreenUtils.isLandscape(recyclerView.getContext())) {
            return;
        }
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Until onAttachedToWindow stores the list the field is null, and measuring leaves the
        // padding untouched.
        if (recyclerView != null) {
            if (orientation == HORIZONTAL) {
                recyclerView.setClipToPadding(false);
                // Only the two ends along the scroll axis are padded; the cross-axis padding is
                // set to 0.
                recyclerView.setPadding(padding, 0, padding, 0);
            } else if (orientation == VERTICAL) {
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(0, padding, 0, padding);
            }
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
