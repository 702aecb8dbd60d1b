/*
 * Navigation tab built from a label and an underline indicator, inflated from a layout with colors
 * from XML or the current theme. Selection switches the label color and weight and shows or
 * removes the indicator. Theme changes received while attached recolor both and reapply the
 * current selection.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class NavigationLineItem extends LinearLayout implements ThemeListener {

    private final TextView label;
    private final ImageView indicator;
    private int selectedColor;
    private int unselectedColor;

    public NavigationLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationLineItem);
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        int textId = a.getResourceId(R.styleable.NavigationLineItem_text, R.string.navigation_default_label);
        // 12 is a pixel default from getDimensionPixelSize, applied below as COMPLEX_UNIT_PX.
        int textSize = a.getDimensionPixelSize(R.styleable.NavigationLineItem_textSize, 12);
        selectedColor = a.getColor(R.styleable.NavigationLineItem_selectedColor, theme.getThemeColor());
        unselectedColor = a.getColor(R.styleable.NavigationLineItem_unselectedColor, theme.getAccentColor());
        a.recycle();
        inflate(getContext(), R.layout.navigation_line_item, this);
        label = (TextView) findViewById(R.id.navigation_text);
        label.setText(textId);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        indicator = (ImageView) findViewById(R.id.navigation_line);
        // The indicator color is set here and again on a theme change; selection only toggles its
        // visibility.
        indicator.setBackgroundColor(selectedColor);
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
        label.setTextColor(selected ? selectedColor : unselectedColor);
        label.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        // GONE rather than INVISIBLE, so an unselected indicator takes no space in the layout.
        indicator.setVisibility(selected ? View.VISIBLE : View.GONE);
        invalidate();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ColorTheme colorTheme = (ColorTheme) theme;
        selectedColor = colorTheme.getThemeColor();
        unselectedColor = colorTheme.getAccentColor();
        indicator.setBackgroundColor(selectedColor);
        // Reapplying the current selection pushes the new label color, which setSelected reads
        // from the fields.
        setSelected(isSelected());
    }
}
