/*
 * Frame layout that fixes one dimension from the other using a ratio and a mode read from XML
 * attributes.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import image.photoedit.photogallery.R;

public class SquareFrameLayout extends FrameLayout {
    public static int MODE_WIDTH = 0;
    public static int MODE_HEIGHT = 1;

    private int aspectMode = MODE_WIDTH;
    private float aspectRatio = 1.0f;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout);
            // Both default when the attribute is absent: ratio 1 in width mode gives a square.
            aspectRatio = array.getFloat(R.styleable.SquareFrameLayout_ratio, 1.0f);
            aspectMode = array.getInt(R.styleable.SquareFrameLayout_mode, MODE_WIDTH);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectMode == MODE_WIDTH) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows width: width 300 with ratio 1.5 gives an exact height of 450.
            int height = (int) (width * aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (aspectMode == MODE_HEIGHT) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Width follows height: height 450 with ratio 1.5 gives an exact width of 300; any
            // other mode leaves both specs as passed.
            int width = (int) (height / aspectRatio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
