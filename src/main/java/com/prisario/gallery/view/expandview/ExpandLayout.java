/*
 * Supplies both spacer views of the base layout as two separate inflations of one item layout,
 * each keeping a reference to its own text view.
 */
package com.prisario.gallery.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import image.photoedit.photogallery.R;

public class ExpandLayout extends ExpandBaseView {

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getBottomExpandView() {
        View view = View.inflate(getContext(), R.layout.EXPAND_ITEM, null);
        bottomTextView = view.findViewById(R.id.TEXT);
        return view;
    }

    @Override
    protected View getTopExpandView() {
        View view = View.inflate(getContext(), R.layout.EXPAND_ITEM, null);
        topTextView = view.findViewById(R.id.TEXT);
        return view;
    }

    /**
     * These fields have no initializers, so the values set during the superclass constructor are
     * not overwritten afterwards.
     */
    private TextView topTextView;
    private TextView bottomTextView;

}
