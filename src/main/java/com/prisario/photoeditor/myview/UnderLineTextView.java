/*
 * Shows text with fixed 10dp vertical padding and, while selected, draws a rounded 3dp underline
 * across the middle half of its width near the bottom.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;

public class UnderLineTextView extends TextView {

    private int underlineWidth;
    private int underlineColor;

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int p = DensityUtil.dp2px(context, 10f);
        // Left and right padding are set to 0, overriding any padding given in XML.
        setPadding(0, p, 0, p);
        underlineWidth = DensityUtil.dp2px(context, 3);
        underlineColor = context.getResources().getColor(R.color.underline_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The underline below recolours this same paint, so the text colour is restored before the
        // text is drawn.
        getPaint().setColor(getCurrentTextColor());
        super.onDraw(canvas);
        if (isSelected()) {
            getPaint().setStrokeCap(Paint.Cap.ROUND);
            getPaint().setColor(underlineColor);
            getPaint().setStrokeWidth(underlineWidth);
            // The line runs from width/4 to 3*width/4, for example 50 to 150 in a 200px view, one
            // stroke width above the bottom edge. The round caps extend each end by half the
            // stroke.
            canvas.drawLine(getWidth() >> 2, getHeight() - underlineWidth, (getWidth() * 3) >> 2, getHeight() - underlineWidth, getPaint());
        }
    }
}
