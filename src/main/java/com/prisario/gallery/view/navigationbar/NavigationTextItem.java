/*
 * Shows one text label in a navigation bar that swaps its text color and a tinted background when
 * selected, following the app's color theme. The constructor reads the text, size and two colors
 * from XML attributes, falling back to the current ColorTheme for the normal color, and tints the
 * selected background once. While attached it listens to ThemeManager; each theme change refreshes
 * the normal color and tint, then re-runs setSelected so the new values are drawn at once.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DrawableUtil;

import j4.Theme;
import j4.ThemeManager;
import j4.ThemeListener;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class NavigationTextItem extends LinearLayout implements ThemeListener {

    /**
     * Tint of the selected background, replaced on every theme change.
     */
    private int tintColor;
    private int selectedTextColor;
    private int normalTextColor;
    /**
     * Loaded once and kept, so a theme change only swaps its color filter; it is null when the
     * drawable cannot be loaded, and every use checks that.
     */
    private final Drawable selectedBackground;
    private final TextView textView;

    public NavigationTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationTextItem);
        // The cast needs the current theme to be a ColorTheme, else it throws ClassCastException.
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        int textResId = typedArray.getResourceId(R.styleable.NavigationTextItem_text, R.string.navigation_default_text);
        // The fallback 12 is raw pixels, not sp, since getDimensionPixelSize returns its default
        // unchanged; it is applied as px below.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.NavigationTextItem_textSize, 12);
        selectedTextColor = typedArray.getColor(R.styleable.NavigationTextItem_selectedColor, Color.WHITE);
        // Only the normal color follows the theme; selectedTextColor keeps its XML value, white by
        // default, across theme changes.
        normalTextColor = typedArray.getColor(R.styleable.NavigationTextItem_normalColor, theme.getTextColor());
        typedArray.recycle();
        inflate(getContext(), R.layout.navigation_text_item, this);
        textView = (TextView) findViewById(R.id.navigation_text);
        textView.setText(textResId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tintColor = theme.getTintColor();
        selectedBackground = DrawableUtil.getDrawable(context, R.drawable.navigation_text_selected_bg);
        if (selectedBackground != null) {
            // LightingColorFilter multiplies the drawable's colors by tintColor, so the background
            // takes the theme tint.
            selectedBackground.setColorFilter(new LightingColorFilter(tintColor, 1));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering only while attached keeps ThemeManager from holding views that are no longer
        // on screen.
        ThemeManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ColorTheme colorTheme = (ColorTheme) theme;
        normalTextColor = colorTheme.getTextColor();
        tintColor = colorTheme.getTintColor();
        if (selectedBackground != null) {
            selectedBackground.setColorFilter(new LightingColorFilter(tintColor, 1));
        }
        // Re-applies the current state so the new colors show without a separate call.
        setSelected(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super first keeps isSelected() in step with what is drawn.
        super.setSelected(selected);
        if (selected) {
            textView.setTextColor(selectedTextColor);
            textView.setBackground(selectedBackground);
        } else {
            textView.setTextColor(normalTextColor);
            textView.setBackground(null);
        }
        invalidate();
    }
}
