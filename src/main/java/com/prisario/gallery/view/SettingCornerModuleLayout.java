/*
 * Gives a LinearLayout one of three corner-shaped background drawables, chosen by the cornerStyle
 * attribute. The drawable comes in a default or a "selected" variant depending on the current
 * color theme, and it is tinted with the theme's background tint color. The theme is applied in
 * the constructor and again on each attach. The view listens to the theme manager only while
 * attached, so theme changes reach it between attach and detach.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lb.library.DrawableUtil;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class SettingCornerModuleLayout extends LinearLayout implements ThemeListener {
    final int cornerStyle;

    public SettingCornerModuleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCornerModuleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.SettingCornerModuleLayout);

        // Values 1 and 2 select dedicated drawables; 0 and any other value fall back to the base
        // drawable in both getters.
        cornerStyle = a.getInt(R.styleable.SettingCornerModuleLayout_cornerStyle, 0);
        a.recycle();

        // Applying the theme here gives the view a themed background even before it is attached to
        // a window.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    private int getDefaultBackgroundRes() {
        if (cornerStyle == 2) {
            return R.drawable.bg_setting_corner_style2;
        }
        if (cornerStyle == 1) {
            return R.drawable.bg_setting_corner_style1;
        }
        return R.drawable.bg_setting_corner;
    }

    private int getSelectedBackgroundRes() {
        if (cornerStyle == 2) {
            return R.drawable.bg_setting_corner_selected_style2;
        }
        if (cornerStyle == 1) {
            return R.drawable.bg_setting_corner_selected_style1;
        }
        return R.drawable.bg_setting_corner_selected;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The cast requires the current theme to be a ColorTheme, or a ClassCastException is
        // thrown.
        ColorTheme colorTheme = (ColorTheme) theme;
        int main = colorTheme.getBackgroundTintColor();
        Drawable drawable;
        if (colorTheme.isSelectedStyle()) {
            drawable = DrawableUtil.getDrawable(getContext(), getSelectedBackgroundRes());
        } else {
            drawable = DrawableUtil.getDrawable(getContext(), getDefaultBackgroundRes());
        }
        // If the drawable cannot be loaded, the previous background is kept unchanged.
        if (drawable != null) {
            // The lighting filter multiplies each color channel by the tint's channel, so white
            // areas of the drawable take on the tint color.
            drawable.setColorFilter(new LightingColorFilter(main, 1));
            setBackground(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // The background is reapplied here because the theme may have changed while the view was
        // detached and not listening.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
