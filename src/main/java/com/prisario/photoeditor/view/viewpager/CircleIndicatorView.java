/*
 * Draws a row of filled circles, one per page, centred in the view. The current page's circle is
 * white and the others are gray. setCurrentPage moves the highlight and redraws. onDraw uses
 * getContentWidth to centre the row, and under a right-to-left layout it lays the dots out from
 * the right.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import indicator.PageIndicator;

import com.lb.library.DensityUtil;

import ui.LayoutDirection;

public class CircleIndicatorView extends View implements PageIndicator {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private int unselectedColor;
    private int selectedColor;
    private int dotRadius;
    private int dotSpacing;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        unselectedColor = Color.GRAY;
        selectedColor = Color.WHITE;
        dotRadius = DensityUtil.dpToPx(context, 3);
        dotSpacing = DensityUtil.dpToPx(context, 5);

    }

    @Override
    public void setPageCount(int pageCount) {
        // This does not invalidate, so a new count shows on the next draw, for example after
        // setCurrentPage.
        this.pageCount = pageCount;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero or one page nothing is drawn.
        if (pageCount <= 1) {
            return;
        }
        int centerX;
        int centerY = getHeight() / 2;
        if (LayoutDirection.isRtl()) {
            // This is the row's right edge. At one pixel per dp (radius 3, spacing 5), four pages
            // give a content width of 39. In a 100-wide view the edge is 69 and the centres fall
            // at 66, 55, 44 and 33, so page 0 sits rightmost.
            centerX = (getWidth() + getContentWidth()) / 2;
            for (int i = 0; i < pageCount; i++) {
                paint.setColor(i == currentPage ? selectedColor : unselectedColor);
                canvas.drawCircle(centerX - (dotRadius * 2 + dotSpacing) * i - dotRadius, centerY, dotRadius, paint);
            }
        } else {
            // This is the row's left edge; the same four pages start at 30 with centres 33, 44, 55
            // and 66.
            centerX = (getWidth() - getContentWidth()) / 2;
            for (int i = 0; i < pageCount; i++) {
                paint.setColor(i == currentPage ? selectedColor : unselectedColor);
                canvas.drawCircle(centerX + (dotRadius * 2 + dotSpacing) * i + dotRadius, centerY, dotRadius, paint);
            }
        }
    }

    public int getContentWidth() {
        // Each dot takes one diameter, with one gap between neighbours.
        return dotRadius * pageCount * 2 + (pageCount - 1) * dotSpacing;
    }
}
