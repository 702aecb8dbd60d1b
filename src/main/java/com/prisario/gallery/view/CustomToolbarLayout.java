/*
 * Vertical layout that wraps an inflated status-bar Space and a Toolbar, styled from the current
 * theme. onFinishInflate picks up the two children by position, plus the title view. setupToolbar
 * installs the toolbar as the activity's action bar, with a custom title and navigation icon.
 * onThemeChanged colors the background, title, navigation and overflow icons, and sets the popup
 * theme. The view listens to ThemeManager only while attached, and applies the current theme on
 * attach and after setup.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;

import util.ViewUtil;

import j4.Theme;
import j4.ThemeManager;
import j4.ThemeListener;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

/**
 * 自定义toolbar
 */

public class CustomToolbarLayout extends LinearLayout implements ThemeListener {

    /**
     * When true, setupToolbar pads the space by the status bar height.
     */
    private boolean spaceVisible = true;
    /**
     * When false, theme changes are ignored and the current colors stay.
     */
    private boolean themeEnabled = true;
    private Toolbar toolbar;
    private TextView titleView;
    private Space spaceView;
    private ActionBar actionBar;

    public CustomToolbarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static void goBack(BaseActivity activity, View v) {
        activity.onBackPressed();
    }

    public CustomToolbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Applies the theme current at attach time, since changes made while detached were not
        // received.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (!themeEnabled)
            return;
        // Casts the theme to ColorTheme, so themes from ThemeManager must be of that type here.
        setBackground(((ColorTheme) theme).getToolbarBackground());
        // The toolbar is null until onFinishInflate; before then only the background is set.
        if (toolbar != null) {
            int textColor = theme.getTextColor();
            toolbar.setTitleTextColor(textColor);
            titleView.setTextColor(textColor);
            Drawable drawable = toolbar.getNavigationIcon();
            if (drawable != null) {
                // Multiplies by the text color and adds 1 to each channel, so a white icon takes
                // on roughly the text color and black stays near black.
                drawable.setColorFilter(new LightingColorFilter(textColor, 1));
                toolbar.setNavigationIcon(drawable);
            }
            Drawable menuDrawable = toolbar.getOverflowIcon();
            if (menuDrawable != null) {
                menuDrawable.setColorFilter(new LightingColorFilter(textColor, 1));
                toolbar.setOverflowIcon(menuDrawable);
            }
            if (!theme.isLight()) {
                toolbar.setPopupTheme(R.style.popup_theme_dark);
            } else {
                toolbar.setPopupTheme(R.style.popup_theme_light);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Depends on the layout's child order, Space first and Toolbar second; reordering the
        // layout breaks these casts.
        spaceView = (Space) getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), R.style.toolbar_title_text_appearance);
        titleView = toolbar.findViewById(R.id.text_title);
    }

    public void addToolbarView(View view, ViewGroup.LayoutParams params) {
        toolbar.addView(view, params);
    }

    public void setTitleRes(final BaseActivity activity, int resId) {
        setTitle(activity, activity.getString(resId));
    }

    public void setTitle(final BaseActivity activity, String title) {
        setupToolbar(activity, title, R.drawable.vector_back, view -> goBack(activity, view));
    }

    public void setupToolbar(BaseActivity context, String title, int iconNavigation,
            android.view.View.OnClickListener onClickListener) {
        if (spaceVisible) {
            ViewUtil.applyStatusBarHeight(spaceView);
        }
        titleView.setText(title);
        // Blanks the toolbar's own title so only titleView shows the text.
        toolbar.setTitle("");
        context.setSupportActionBar(toolbar);
        actionBar = context.getSupportActionBar();
        // An icon id of 0 leaves the navigation icon and its listener unset.
        if (iconNavigation != 0) {
            toolbar.setNavigationIcon(iconNavigation);
            toolbar.setNavigationOnClickListener(onClickListener);
        }
        // Reapplies the theme so the newly set navigation icon gets tinted as well.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public void updateTitle(String title) {
        // titleView is null until inflation finishes, so earlier calls are ignored.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
