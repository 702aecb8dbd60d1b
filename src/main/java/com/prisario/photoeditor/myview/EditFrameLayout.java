/*
 * Frame layout that tells a listener its new width and height when layout gives it a different
 * size.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EditFrameLayout extends FrameLayout {
    public EditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnSizeChangedListener listener;

    public interface OnSizeChangedListener {
        void onFrameSized(int w, int h);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change reaches the listener, and nothing is reported while no listener
        // is set.
        if (w != oldw || h != oldh) {
            if (listener != null) {
                listener.onFrameSized(w, h);
            }
        }
    }
}
