/*
 * Decorates a RecyclerView with solid-color dividers between items. getItemOffsets reserves
 * mSpacing pixels after every child, to its right for HORIZONTAL_LIST and below it for
 * VERTICAL_LIST. onDraw then paints mDivider into exactly that reserved gap. Orientation, spacing
 * and color are shared fields read by both the offset and the drawing passes.
 */
package com.prisario.photoeditor.puzzle.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class LinearDivider extends RecyclerView.ItemDecoration{

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    public static final int[] ATRRS = {
        android.R.attr.listDivider
    };

    private Drawable mDivider;

    /**
     * Thickness in pixels, used both for the reserved gap and for the painted stripe, so the two
     * always match.
     */
    private int mSpacing;

    private int mOrientation;

    public LinearDivider(int color, int spacing, int orientation)
    {
        // Orientation is validated first, so an invalid value throws before spacing or color are
        // stored.
        setOrientation(orientation);
        setSpacing(spacing);
        setColor(color);
    }

    /**
     * Paints a stripe across the parent's padded width just below each child's bottom margin.
     * Example: child bottom 200, bottomMargin 4 and mSpacing 2 give bounds top 204 and bottom 206,
     * which is the bottom inset reserved by getItemOffsets.
     */
    public void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mSpacing;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Paints a stripe down the parent's padded height just right of each child's right margin,
     * mirroring drawHorizontalLine on the other axis.
     */
    public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mSpacing;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Every item, including the last one, receives the trailing gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == HORIZONTAL_LIST)
        {
            outRect.set(0, 0, mSpacing, 0);
        } else
        {
            outRect.set(0, 0, 0, mSpacing);
        }
    }

    /**
     * The calls look swapped but are not: a HORIZONTAL_LIST places its gaps to the right of items,
     * so they need vertical stripes, and a vertical list needs horizontal ones.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (mOrientation == HORIZONTAL_LIST)
        {
            drawVerticalLine(c, parent, state);
        } else
        {
            drawHorizontalLine(c, parent, state);
        }
    }

    public void setColor(int color)
    {
        // Replaces the whole drawable, so a later color change applies to every stripe on the next
        // draw.
        mDivider = new ColorDrawable(color);
    }

    public void setOrientation(int orientation)
    {
        // Only 0 and 1 are accepted; anything else throws and leaves the previous orientation
        // unchanged.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)
        {
            throw new IllegalArgumentException("invalid orientation");
        } else
        {
            mOrientation = orientation;
            return;
        }
    }

    public void setSpacing(int spacing)
    {
        mSpacing = spacing;
    }
}
