package com.prisario.photoeditor.view.viewpager;

import android.graphics.Rect;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import android.view.View;

/**
 * This listener class is used to ensure that any child views of this one properly propagate window insets
 */
final class WindowInsetsListener implements OnApplyWindowInsetsListener {

    /**
     * This {@link Rect} is used to be re-used throughout the method call
     */
    private final Rect tempRect;

    WindowInsetsListener(ViewPager viewPager) {
        this.viewPager = viewPager;
        // One Rect per listener is reused on every call instead of allocating a new one.
        tempRect = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View parentView, WindowInsetsCompat originalInsets) {
        // apply the insets to the pager first
        WindowInsetsCompat childInsets = ViewCompat.onApplyWindowInsets(parentView, originalInsets);

        // stop here when the insets need no further handling
        if (childInsets.isConsumed()) {
            return childInsets;
        }
        // copy the insets into the reusable rectangle
        Rect tempRect = this.tempRect;
        tempRect.left = childInsets.getSystemWindowInsetLeft();
        tempRect.top = childInsets.getSystemWindowInsetTop();
        tempRect.right = childInsets.getSystemWindowInsetRight();
        tempRect.bottom = childInsets.getSystemWindowInsetBottom();

        // hand the insets to each child and keep the smallest values
        int childCount = this.viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat wi = ViewCompat.dispatchApplyWindowInsets(this.viewPager.getChildAt(i), childInsets);
            tempRect.left = Math.min(wi.getSystemWindowInsetLeft(), tempRect.left);
            tempRect.top = Math.min(wi.getSystemWindowInsetTop(), tempRect.top);
            tempRect.right = Math.min(wi.getSystemWindowInsetRight(), tempRect.right);
            tempRect.bottom = Math.min(wi.getSystemWindowInsetBottom(), tempRect.bottom);
        }

        // Only the system-window insets are replaced in the returned object.
        return childInsets.replaceSystemWindowInsets(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
    }

    /**
     * This is the {@link ViewPager} this listener has been attached to.
     */
    final ViewPager viewPager;
}
