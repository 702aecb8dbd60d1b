/*
 * Animates the padding of a separately supplied parent view between 0 and 16dp, driven by an
 * ObjectAnimator on a custom "scaleView" property. startScale records the parent and the selection
 * state, then either runs a 200 ms animation from 0 to 1 or jumps straight to the end value. When
 * selected, the padding grows from 0 to 16dp; otherwise it shrinks from 16dp to 0.
 */
package com.prisario.gallery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DensityUtil;

public class ScaleAnimImageView extends AppCompatImageView {

    private View mParentView;
    private ObjectAnimator mAnimator;
    private boolean isSelected;

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Called by the animator through the "scaleView" property
    @Keep
    private void setScaleView(float ratio) {
        if (mParentView != null) {
            int padding = DensityUtil.dp2px(getContext(), 16.0f);
            // The 16dp is converted to pixels on every frame. At density 3 it is 48px: ratio 0.5
            // gives 24 in both directions, and ratio 1.0 gives 48 when selected and 0 when not.
            int value = (int) (isSelected ? padding * ratio : padding * (1 - ratio));
            mParentView.setPadding(value, value, value, value);
        }
    }

    public void startScale(View view, boolean select, boolean anim) {
        mParentView = view;
        isSelected = select;
        if (anim) {
            // The animator is built once and then reused. The property setter reads mParentView
            // and isSelected when each frame runs, so a later call with a different parent or
            // selection still takes effect.
            if (mAnimator == null) {
                mAnimator = ObjectAnimator.ofFloat(this, new Property<ScaleAnimImageView, Float>(Float.class, "scaleView") {
                    @Override
                    public Float get(ScaleAnimImageView object) {
                        return 0f;
                    }

                    @Override
                    public void set(ScaleAnimImageView object, Float value) {
                        object.setScaleView(value);
                    }
                }, 0, 1.0f);
                mAnimator.setDuration(200);
            }
            mAnimator.start();
        } else {
            // Without animation, ratio 1 applies the final padding at once.
            setScaleView(1.0f);
        }
    }
}
