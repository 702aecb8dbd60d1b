/*
 * Computes each item's offsets in getItemOffsets from its adapter position. With a
 * GridLayoutManager and grid set, it splits space across a row's spans by column. Otherwise it
 * treats the list as vertical and uses firstEdge, space and lastEdge for the top and bottom.
 */
package com.prisario.photoeditor.myview.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spaces between a list's or grid's items. In a grid (grid true) the columns share the
 * space, with it on the outer edges too when includeEdge; in a list each item is followed by the
 * space, the first one preceded by firstEdge and the last one followed by lastEdge.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean grid;
    private final boolean includeEdge;
    private final int firstEdge;
    private final int lastEdge;

    public SpaceItemDecoration(int space, boolean grid, boolean includeEdge) {
        // The short constructor uses space for both list edges when includeEdge is set, and no
        // edge otherwise.
        this(space, grid, includeEdge, includeEdge ? space : 0, includeEdge ? space : 0);
    }

    public SpaceItemDecoration(int space, boolean grid, boolean includeEdge, int firstEdge, int lastEdge) {
        this.space = space;
        this.grid = grid;
        this.includeEdge = includeEdge;
        this.firstEdge = firstEdge;
        this.lastEdge = lastEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed or not yet bound report a negative position (NO_POSITION) and get no
        // offset.
        if (position < 0) {
            return;
        }
        // A grid flag without a GridLayoutManager falls back to list spacing.
        if (grid && parent.getLayoutManager() instanceof GridLayoutManager) {
            int spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Assumes every item takes one span, so the column is the position modulo the span
            // count.
            int column = position % spans;
            if (includeEdge) {
                // With edges, left shrinks and right grows across a row, so each column loses the
                // same total; for example, space 12 with 3 spans gives columns 12/4, 8/8 and 4/12,
                // which is 16 per item and 12 in every gap.
                outRect.left = space - column * space / spans;
                outRect.right = (column + 1) * space / spans;
                // With edges, only the first row gets space above it.
                outRect.top = position < spans ? space : 0;
            } else {
                // Without edges the outer sides get 0; space 12 with 3 spans gives columns 0/8,
                // 4/4 and 8/0, which still leaves 12 in every gap.
                outRect.left = column * space / spans;
                outRect.right = space - (column + 1) * space / spans;
                // Without edges, every row after the first gets space above it as the row gap.
                outRect.top = position < spans ? 0 : space;
            }
            // Every row gets space below it, the last row included.
            outRect.bottom = space;
        } else {
            outRect.top = position == 0 ? firstEdge : 0;
            int count = state.getItemCount();
            // state.getItemCount gives the count for this layout pass; the last item gets lastEdge
            // in place of the trailing space.
            outRect.bottom = position == count - 1 ? lastEdge : space;
        }
    }
}
