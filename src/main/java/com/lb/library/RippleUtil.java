/*
 * Makes a rounded background that reacts to touch: a RippleDrawable on API 21 and later, and
 * otherwise a pressed-state selector from DrawableUtil.
 */
package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;

import java.util.Arrays;

public final class RippleUtil {

    public static Drawable createRippleDrawable(final int normalBackgroundColor,
                                                final float cornerRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(cornerRadius);
            gradientDrawable.setColor(normalBackgroundColor);
            // RoundRectShape takes an x radius and a y radius for each of the four corners, hence
            // eight equal values.
            final float[] outerR = new float[8];
            Arrays.fill(outerR, cornerRadius);
            final RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            // Used as the ripple mask, so the ripple stays inside the same rounded corners as the
            // content.
            final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

            return new RippleDrawable(ColorStateList.valueOf(0x33ffffff), gradientDrawable, shapeDrawable);
        }
        // setAlphaComponent keeps the RGB part of 0x33ffffff and sets its alpha to 26 (0x1a),
        // giving 0x1affffff.
        final int pressedBackgroundColor = androidx.core.graphics.ColorUtils.setAlphaComponent(0x33ffffff, 26);
        return DrawableUtil.createSelector(normalBackgroundColor, pressedBackgroundColor, cornerRadius);
    }
}
