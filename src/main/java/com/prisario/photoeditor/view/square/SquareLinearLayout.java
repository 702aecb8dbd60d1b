/*
 * A LinearLayout that, when SquareHelper yields a config, lets computeSize turn the parent's
 * offered size into the measure specs LinearLayout uses for itself and its children. Without a
 * config it measures as usual.
 */
package com.prisario.photoeditor.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    private final SquareHelper.SquareConfig squareHelper;

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        squareHelper = SquareHelper.obtainConfig(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareHelper != null) {
            // Sets a provisional size, the spec size or 0 if UNSPECIFIED, which super.onMeasure
            // replaces right after.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] size = squareHelper.computeSize(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
