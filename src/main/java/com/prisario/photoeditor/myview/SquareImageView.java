/*
 * Shows an image whose height follows its measured width through an aspect ratio read from XML,
 * which defaults to 1 for a square.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import image.photoedit.photogallery.R;

public class SquareImageView extends AppCompatImageView {

    private float aspectRatio;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SquareImageView, 0, 0);
        aspectRatio = a.getFloat(R.styleable.SquareImageView_aspectRatio, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height is the width divided by the ratio, truncated, so width 300 with ratio 1.5
        // gives 200. The parent's height spec is not consulted.
        int height = (int) (width  / aspectRatio);
        setMeasuredDimension(width, height);
    }
}
