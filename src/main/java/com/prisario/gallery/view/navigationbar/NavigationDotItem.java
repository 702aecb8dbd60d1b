/*
 * Navigation tab built from a label and a dot icon inflated from a layout, styled by XML
 * attributes with theme-based fallbacks. It listens for theme changes only while attached, and
 * NavigationLayout drives it through setSelected or, during a page swipe, setTransitionProgress.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class NavigationDotItem extends LinearLayout implements ThemeListener {

    private final TextView label;
    private final ImageView icon;
    private int textColor;

    public NavigationDotItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationDotItem);
        // The current theme must be a ColorTheme, or this cast throws.
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        int textId = a.getResourceId(R.styleable.NavigationDotItem_text, R.string.navigation_default_label);
        // The default of 12 is in pixels, as getDimensionPixelSize returns it, and is applied with
        // COMPLEX_UNIT_PX below.
        int textSize = a.getDimensionPixelSize(R.styleable.NavigationDotItem_textSize, 12);
        textColor = a.getColor(R.styleable.NavigationDotItem_textColor, resolveColor(theme));
        a.recycle();
        inflate(getContext(), R.layout.navigation_dot_item, this);
        label = (TextView) findViewById(R.id.navigation_text);
        label.setText(textId);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(textColor);
        icon = (ImageView) findViewById(R.id.navigation_dot);
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(theme.getThemeColor()));
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Unselected hides the dot completely and dims the label to half opacity; selected
        // enlarges the label by 10%.
        icon.setAlpha(selected ? 1f : 0);
        label.setScaleX(selected ? 1.1f : 1f);
        label.setScaleY(selected ? 1.1f : 1f);
        label.setAlpha(selected ? 1f : 0.5f);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        textColor = resolveColor((ColorTheme) theme);
        label.setTextColor(textColor);
        setSelected(isSelected());
    }

    /**
     * Progress runs from 0 to 1. At 0.5 the dot is half visible and the label is scaled 1.075 with
     * alpha 0.75; at 1 the scale reaches 1.15, above the 1.1 that setSelected uses.
     */
    public void setTransitionProgress(float progress) {
        icon.setAlpha(progress);
        float scale = 1f + 0.15f * progress;
        label.setScaleX(scale);
        label.setScaleY(scale);
        label.setAlpha(0.5f + 0.5f * progress);
    }

    public int resolveColor(ColorTheme theme) {
        // Dark themes use a fixed dark text color, and other themes use the theme's normal color.
        return theme.isDarkTheme() ? 0xFF021733 : theme.getNormalColor();
    }
}
