/*
 * Shows three round size swatches in a row that collapses to the selected swatch and fans back
 * out. Each icon gets its own mutated copy of one layered drawable, and its inner dot gets a
 * different inset. Tapping the expanded row records the tapped index, collapses the row, recolours
 * the dots and notifies the listener. Tapping the collapsed row expands it again. The icons' alpha
 * values are the shared state that tells the two modes apart.
 */
package com.prisario.photoeditor.myview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;

public class SizeView extends FrameLayout implements View.OnClickListener {

    /**
     * The last colour passed to updateColors. onClick reuses it to repaint after a new selection,
     * and it stays 0 until updateColors is first called.
     */
    private int selectedColor;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private LayerDrawable firstDrawable;
    private LayerDrawable secondDrawable;
    private LayerDrawable thirdDrawable;
    private OnSizeSelectedListener listener;
    /**
     * There is one animator per child, indexed like the children (0 is the first icon, 2 the
     * third). Each one gets a new target and new values before every start.
     */
    private ObjectAnimator[] slideAnimators;
    private ObjectAnimator[] alphaAnimators;
    /**
     * The index of the swatch that stays visible when collapsed. It starts at the middle icon.
     */
    private int selectedIndex;
    private int iconSize;

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = DensityUtil.dp2px(context, 28f);
        firstIcon = new ImageView(context);
        LayoutParams firstParams = new LayoutParams(iconSize, iconSize);
        // All three icons anchor to the right edge and only their right margins separate them, so
        // the first icon sits rightmost.
        firstParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        firstParams.rightMargin = 0;
        firstIcon.setLayoutParams(firstParams);

        // mutate() gives this icon its own drawable state, so recolouring its inner shape in
        // updateColors leaves the other two icons alone, even though all three load the same
        // resource.
        firstDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.size_icon).mutate();
        // Layer 1 is inset 11dp here and 9dp and 7dp on the other icons, so the larger the inset,
        // the smaller the dot: the first icon shows the smallest dot and the third the largest.
        firstDrawable.setLayerInset(1, DensityUtil.dp2px(context, 11f), DensityUtil.dp2px(context, 11f), DensityUtil.dp2px(context, 11f), DensityUtil.dp2px(context, 11f));
        firstIcon.setImageDrawable(firstDrawable);
        firstIcon.setOnClickListener(this);

        secondIcon = new ImageView(context);
        LayoutParams secondParams = new LayoutParams(iconSize, iconSize);
        secondParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // This is one icon width plus a 0.2 gap, the same spacing that showIcons slides back to.
        secondParams.rightMargin = (int) (1.2f * iconSize);
        secondIcon.setLayoutParams(secondParams);

        secondDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.size_icon).mutate();
        secondDrawable.setLayerInset(1, DensityUtil.dp2px(context, 9f), DensityUtil.dp2px(context, 9f), DensityUtil.dp2px(context, 9f), DensityUtil.dp2px(context, 9f));
        secondIcon.setImageDrawable(secondDrawable);
        secondIcon.setOnClickListener(this);

        thirdIcon = new ImageView(context);
        LayoutParams thirdParams = new LayoutParams(iconSize, iconSize);
        thirdParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        thirdParams.rightMargin = (int) (2.4f * iconSize);
        thirdIcon.setLayoutParams(thirdParams);
        thirdDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.size_icon).mutate();
        thirdDrawable.setLayerInset(1, DensityUtil.dp2px(context, 7f), DensityUtil.dp2px(context, 7f), DensityUtil.dp2px(context, 7f), DensityUtil.dp2px(context, 7f));
        thirdIcon.setImageDrawable(thirdDrawable);
        thirdIcon.setOnClickListener(this);

        // The add order fixes the child indices 0, 1 and 2 that selectedIndex and the animator
        // arrays rely on.
        addView(firstIcon);
        addView(secondIcon);
        addView(thirdIcon);

        ObjectAnimator prototype = ObjectAnimator.ofFloat(firstIcon, "x", 0f);
        slideAnimators = new ObjectAnimator[]{prototype, prototype.clone(), prototype.clone()};

        ObjectAnimator alphaPrototype = ObjectAnimator.ofFloat(firstIcon, "alpha", 1f, 0f);
        alphaAnimators = new ObjectAnimator[]{alphaPrototype, alphaPrototype.clone(), alphaPrototype.clone()};
        selectedIndex = 1;
    }

    /**
     * The selected icon keeps full alpha while the others fade out, and all three slide to x =
     * width - iconSize, the rightmost slot, where they overlap. Nothing happens while any icon is
     * below full alpha, which covers a running fade and an already collapsed row.
     */
    public void hideIcons() {
        if (isAnimating()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (selectedIndex != i) {
                alphaAnimators[i].setFloatValues(1f, 0f);
                alphaAnimators[i].setTarget(getChildAt(i));
                alphaAnimators[i].start();
            }
            slideAnimators[i].setFloatValues(getWidth() - iconSize);
            slideAnimators[i].setTarget(getChildAt(i));
            slideAnimators[i].start();
        }
    }

    /**
     * Returns true whenever any icon's alpha is not exactly 1. That is true during a fade and also
     * in the collapsed state that hideIcons leaves, with two icons at alpha 0.
     */
    public boolean isAnimating() {
        return firstIcon.getAlpha() != 1f || secondIcon.getAlpha() != 1f || thirdIcon.getAlpha() != 1f;
    }

    /**
     * There is no guard here, so a call can reverse a collapse midway; the non-selected icons fade
     * back in and every icon returns to its layout slot.
     */
    public void showIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            if (selectedIndex != i) {
                alphaAnimators[i].setFloatValues(0f, 1f);
                alphaAnimators[i].setTarget(getChildAt(i));
                alphaAnimators[i].start();
            }
            // The slot is x = width - iconSize*(i+1) - 0.2*iconSize*i. With width 300 and iconSize
            // 84 this gives 216, 115.2 and 14.4, matching right margins of 0, 1.2 and 2.4 icon
            // widths.
            slideAnimators[i].setFloatValues((getWidth()) - iconSize * (i + 1f) - iconSize * 0.2f * i);
            slideAnimators[i].setTarget(getChildAt(i));
            slideAnimators[i].start();
        }
    }

    /**
     * The index argument only picks which dot gets selectedColor and leaves the selectedIndex
     * field unchanged. Layer 1 of each drawable must be a GradientDrawable for the casts below.
     */
    public void updateColors(int selectedIndex, int selectedColor) {
        // Unselected dots use translucent black.
        int firstColor = 0x33000000;
        int secondColor = 0x33000000;
        int thirdColor = 0x33000000;
        this.selectedColor = selectedColor;
        GradientDrawable firstShape = (GradientDrawable) firstDrawable.getDrawable(1);
        GradientDrawable secondShape = (GradientDrawable) secondDrawable.getDrawable(1);
        GradientDrawable thirdShape = (GradientDrawable) thirdDrawable.getDrawable(1);
        if (selectedIndex == 0) {
            firstColor = selectedColor;
        }
        firstShape.setColor(firstColor);
        if (selectedIndex == 1) {
            secondColor = selectedColor;
        }
        secondShape.setColor(secondColor);
        if (selectedIndex == 2) {
            thirdColor = selectedColor;
        }
        thirdShape.setColor(thirdColor);

        // white shapes get a gray outline so they stay visible
        if (Color.WHITE == firstColor)
            firstShape.setStroke(1, Color.GRAY);
        else
            firstShape.setStroke(0, 0);

        if (Color.WHITE == secondColor)
            secondShape.setStroke(1, Color.GRAY);
        else
            secondShape.setStroke(0, 0);

        if (Color.WHITE == thirdColor)
            thirdShape.setStroke(1, Color.GRAY);
        else
            thirdShape.setStroke(0, 0);
    }

    public void setListener(OnSizeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A collapsed or still-fading row treats any tap as a request to expand, including a tap
        // on a hidden icon, and the selection does not change.
        if (isAnimating()) {
            showIcons();
            return;
        }

        // Maps the tapped view to its child index. Any other view falls back to 0.
        int index = 0;
        if (v != firstIcon) {
            if (v == secondIcon)
                index = 1;
            else if (v == thirdIcon)
                index = 2;
        }
        selectedIndex = index;
        hideIcons();
        // selectedColor is passed back unchanged, so the colour moves to the newly selected dot.
        updateColors(selectedIndex, selectedColor);
        if (listener != null)
            listener.onSelected(selectedIndex);
    }

    public interface OnSizeSelectedListener {
        void onSelected(int index);
    }
}
