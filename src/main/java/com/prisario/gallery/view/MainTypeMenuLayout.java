/*
 * Computes its own size from the even-indexed children and passes it to LinearLayout as exact
 * specs, so the size offered by the parent is ignored.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lb.library.ScreenUtils;
import com.lb.library.DensityUtil;

public class MainTypeMenuLayout extends LinearLayout {

    public MainTypeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int height = 0;
        // Only indices 0, 2, 4 and so on count; with five children, three are measured, and each
        // adds its height plus one pixel.
        for (int i = 0; i < getChildCount(); i += 2) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            height += child.getMeasuredHeight() + 1;
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Width, padding included, is at least 100 dp.
        maxWidth = Math.max(DensityUtil.dp2px(getContext(), 100), maxWidth);
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
