/*
 * Draws page indicators as rounded bars centred in the view, where the current page's bar is wider
 * and darker than the others. setCurrentPage redraws the view. onDraw places the bars left to
 * right, starting from an offset computed with getContentWidth.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import indicator.PageIndicator;

import com.lb.library.DensityUtil;

public class LineIndicatorView extends View implements PageIndicator {

    private RectF rect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private int unselectedColor;
    private int selectedColor;
    private int dotWidth;
    private int selectedWidth;
    private int dotHeight;
    private int spacing;

    public LineIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        unselectedColor = 0xffd8d8d8;
        selectedColor = 0xffb1b1b1;
        dotWidth = DensityUtil.dpToPx(context, 10);
        selectedWidth = DensityUtil.dpToPx(context, 30);
        dotHeight = DensityUtil.dpToPx(context, 5);
        spacing = DensityUtil.dpToPx(context, 5);

    }


    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 1) {
            return;
        }
        int centerY = getHeight() / 2;
        int startCenterX = (getWidth() - getContentWidth()) / 2;
        // Each bar starts one spacing after the previous bar's right edge, so right carries over
        // between iterations. Its starting value is never read, because the first bar starts at
        // the centred offset.
        int left = startCenterX, right = 0;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? selectedColor : unselectedColor);
            if (i != 0) {
                left = right + spacing;
            }
            // Example at one pixel per dp, with three pages, current page 1 and a view width of
            // 100: the content width is 60, so the bars span 20–30, 35–65 and 70–80.
            right = left + (i == currentPage ? selectedWidth : dotWidth);
            rect.set(left, centerY - dotHeight / 2f, right, centerY + dotHeight / 2f);
            // A corner radius of half the bar height rounds the ends fully.
            canvas.drawRoundRect(rect, dotHeight / 2f, dotHeight / 2f, paint);
        }
    }

    public int getContentWidth() {
        // One wide bar, plus one narrow bar and one gap for each other page.
        return selectedWidth + (pageCount - 1) * (dotWidth + spacing);
    }
}
