/*
 * Image view that retints itself whenever its selected state or its colour flag changes: the theme
 * colour when selected and enabled, the fixed grey otherwise.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import j4.ThemeManager;

/**
 * An icon tinted with the theme colour while selected (a check box, a chosen option), grey
 * otherwise (written for its callers: the view was not in the tree).
 */
public class ColorImageView extends AppCompatImageView {
    private boolean colorEnabled = true;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    /**
     * With colour disabled, the icon stays grey even while selected.
     */
    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
        applyTint();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyTint();
    }

    private void applyTint() {
        // The theme colour is read on each call, so a theme change shows only after the next
        // setSelected or setColorEnabled.
        int color = colorEnabled && isSelected() ? ThemeManager.getInstance().getCurrentTheme().getThemeColor() : 0xFF9E9E9E;
        setImageTintList(ColorStateList.valueOf(color));
    }
}
