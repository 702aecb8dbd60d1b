/*
 * Rescales the held parent view whenever this space changes size, based on the parent's fixed
 * layout width and height. The scale is set on the view, so it pivots about the parent's centre.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The space that the screen leaves for the canvas (the parent view, centred in it): when the
 * space changes size, the canvas is scaled down to fit it again (never up).
 */
public class CollageSpaceView extends FrameLayout {
    private View parentView;

    public CollageSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old size 0) is skipped, as is a parent that was never set, so only
        // later size changes rescale.
        if (parentView == null || oldw == 0 || oldh == 0) {
            return;
        }
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        // Only fixed pixel sizes count; MATCH_PARENT and WRAP_CONTENT are negative and leave the
        // scale as it is.
        if (params.width > 0 && params.height > 0) {
            // Takes the smaller of the two ratios, capped at 1: a 1000 x 1000 canvas in an 800 x
            // 900 space scales by 0.8.
            float scale = Math.min(1f, Math.min(w / (float) params.width, h / (float) params.height));
            parentView.setScaleX(scale);
            parentView.setScaleY(scale);
        }
    }
}
