/*
 * RecyclerView decoration that leaves a gap after each item and fills it with a solid color
 * drawable. Orientation 0 puts the gap to the right of each child and draws full-height bars, and
 * orientation 1 puts it below and draws full-width bars. The constructor rejects any other
 * orientation with IllegalArgumentException. The dp argument is used as the gap size in pixels, as
 * given.
 */
package com.prisario.photoeditor.puzzle.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;
    private int dividerSize;

    public SpaceItemDecoration(int color, int dp, int orientation) {
        if (orientation == 0 || orientation == 1) {
            this.orientation = orientation;
            this.dividerSize = dp;
        } else {
            throw new IllegalArgumentException("invalid orientation");
        }
        divider = new ColorDrawable(color);
    }


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the trailing side gets space, so the last item also has a gap after it.
        if (this.orientation == 0) {
            outRect.set(0, 0, this.dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, this.dividerSize);
        }

    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top;
        int bottom;
        if (this.orientation == 0) {
            // Each bar spans the parent's height between its top and bottom padding.
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // A bar starts at the child's right edge plus its right margin; with right 200,
                // margin 8 and size 4, it covers 208 to 212.
                int left = child.getRight() + params.rightMargin;
                int right = left + this.dividerSize;
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
        } else {
            // Here top and bottom hold the left and right padding limits, so each bar spans the
            // padded width.
            top = parent.getPaddingLeft();
            bottom = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each bar sits just below the child and its bottom margin.
                int top1 = child.getBottom() + params.bottomMargin;
                int bottom1 = top1 + this.dividerSize;
                this.divider.setBounds(top, top1, bottom, bottom1);
                this.divider.draw(c);
            }
        }

    }
}
