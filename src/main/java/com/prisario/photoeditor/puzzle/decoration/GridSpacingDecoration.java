/*
 * RecyclerView decoration that spaces grid items so that every column gets the same total
 * horizontal inset, and paints the gaps with a color-0 paint. getItemOffsets finds the item's
 * column from its layout position and the span count, splits the spacing into left and right
 * parts, and adds a top margin to items it marks as edge rows. onDraw fills the strip below each
 * child and the strip to its right.
 */
package com.prisario.photoeditor.puzzle.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private Paint paint;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
        paint = new Paint(1);
        paint.setColor(0);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = -1;
        if (layoutManager instanceof GridLayoutManager) {
            count = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            count = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        int n = recyclerView.getAdapter().getItemCount();
        recyclerView.getLayoutManager();

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        boolean isEdgeRow = false;
        if (manager instanceof GridLayoutManager) {
            // For a grid only the first row counts as the edge row; with 3 spans, positions 0 to 2
            // get the top margin.
            isEdgeRow = position / count + 1 == 1;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
            if (orientation == 1) {
                // When orientation is 1, the edge row is the last, partly filled one: with 10
                // items and 3 spans, that is position 9 onward.
                isEdgeRow = position >= n - n % count;
            } else {
                // Otherwise it is the last item of each span group: positions 2, 5 and 8 with 3
                // spans.
                isEdgeRow = (position + 1) % count == 0;
            }
        }


        int l = 0;
        // Split the spacing so that every column ends up with the same total inset.
        int r = (count - 1) * spacing / count;

        int topMargin = 0;

        int column = position % count;
        // With spacing 30 and count 3, r = 20, so column 0 gets l 0 and k 20, column 1 gets l 10
        // and k 10, and column 2 gets l 20 and k 0, and each column totals 20.
        l = column * (spacing - r);
        int k = r - l;

        if (isEdgeRow)
            topMargin = (count - 1) * spacing / count;

        // The bottom always takes the full spacing, and the top is non-zero only for edge rows.
        rect.set(l, topMargin, k, spacing);

    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int left = child.getLeft();
            int right = child.getRight();
            // The first strip is a band spacing high under the child, as wide as the child.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }


            top = child.getTop();
            bottom = child.getBottom() + spacing;
            // The second strip is a band spacing wide to the child's right, extended down by
            // spacing so that the corner below and to the right is filled too.
            left = child.getRight() + params.rightMargin;
            right = left + spacing;
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }

    }

}
