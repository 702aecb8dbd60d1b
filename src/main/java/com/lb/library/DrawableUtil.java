/*
 * Builds state-dependent colors and backgrounds from shared state arrays: a color list that
 * switches on selection, and backgrounds that change while pressed. Each state array lists
 * attributes that must be on, and a negated attribute must be off. StateListDrawable and
 * ColorStateList both use the first entry whose states match. That is why the specific entry
 * always comes before EMPTY_STATE, which matches every state.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public final class DrawableUtil {

    public static final int[] EMPTY_STATE = new int[]{};
    /**
     * Matches only when pressed and enabled together, so a disabled view never shows the pressed
     * look.
     */
    public static final int[] STATE_PRESSED_ENABLED = new int[]
            {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] STATE_SELECTED = new int[]
            {android.R.attr.state_selected};
    public static final int[] STATE_CHECKED = new int[]
            {android.R.attr.state_checked};
    /**
     * The negated attribute matches only when the view is not checked.
     */
    public static final int[] STATE_UNCHECKED = new int[]
            {-android.R.attr.state_checked};
    public static final int[] STATE_DISABLED = new int[]
            {-android.R.attr.state_enabled};
    public static final int[] STATE_ENABLED = new int[]
            {android.R.attr.state_enabled};

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static ColorStateList createColorStateList(int selectedColor, int normalColor) {
        // Selected views get selectedColor and every other view gets normalColor; reversing the
        // order would let EMPTY_STATE hide the selected color.
        return new ColorStateList(new int[][]{STATE_SELECTED, EMPTY_STATE},
                new int[]{selectedColor, normalColor});
    }

    public static Drawable createPressedDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed color shows only while the view is pressed and enabled; any other state
        // falls through to the transparent layer.
        stateListDrawable.addState(STATE_PRESSED_ENABLED,
                new ColorDrawable(0x1a1a9ef1));
        stateListDrawable.addState(EMPTY_STATE,
                new ColorDrawable(0x00000000));
        // Starts in the empty state, so the normal layer shows until a view applies its own state.
        stateListDrawable.setState(EMPTY_STATE);
        return stateListDrawable;
    }

    /**
     * Two rounded shapes with the same radius that differ only in fill, so pressing changes only
     * the color.
     */
    public static Drawable createSelector(int normalBackgroundColor,
                                            int pressedBackgroundColor, float cornerRadius) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable stateNormalGradientDrawable = new GradientDrawable();
        stateNormalGradientDrawable.setColor(normalBackgroundColor);
        stateNormalGradientDrawable.setCornerRadius(cornerRadius);

        GradientDrawable stateRressedGradientDrawable = new GradientDrawable();
        stateRressedGradientDrawable.setColor(pressedBackgroundColor);
        stateRressedGradientDrawable.setCornerRadius(cornerRadius);

        stateListDrawable.addState(STATE_PRESSED_ENABLED, stateRressedGradientDrawable);
        stateListDrawable.addState(EMPTY_STATE, stateNormalGradientDrawable);
        stateListDrawable.setState(EMPTY_STATE);

        return stateListDrawable;
    }

}
