/*
 * Rewrites one of the two measure specs in onMeasure to an exact size derived from the other and
 * the current AspectRatio, then lets FrameLayout measure its children with that pair.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose free side follows the measured one by an AspectRatio; square until one is set.
 */
public class SquareFrameLayout extends FrameLayout {
    /**
     * The default is BY_WIDTH with ratio 1, a square as tall as it is wide.
     */
    private AspectRatio aspectRatio = AspectRatio.create(AspectRatio.BY_WIDTH, 1.0f);

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio.mode == AspectRatio.BY_HEIGHT) {
            // For example a height of 400 and a ratio of 0.75 gives a width of 300.
            int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * aspectRatio.ratio);
            // EXACTLY makes the derived side win over whatever the parent offered for it.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            // The result is truncated: a width of 301 with a ratio of 1.5 gives 200.67, so 200.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio.ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
