/*
 * Makes one side match the other: by default the height copies the width, and with isSquare set to
 * false in XML the width copies the height.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import image.photoedit.photogallery.R;

public class SquareFrameLayout extends FrameLayout {

    private boolean isSquare;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout, 0, 0);
        isSquare = a.getBoolean(R.styleable.SquareFrameLayout_isSquare, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the source spec is copied, and it is forced to EXACTLY. For example, a
        // width spec of AT_MOST 500 yields a height spec of EXACTLY 500, while the width spec
        // keeps its own mode.
        if (isSquare)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        else
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
