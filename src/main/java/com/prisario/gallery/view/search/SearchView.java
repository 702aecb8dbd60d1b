/*
 * A search bar built from an inflated layout holding an icon, a clear button, a hint and a
 * tag-aware edit field. The hint shows only while the field is empty. The search or done key turns
 * typed text into tags and hides the keyboard. Clicking the bar itself opens SearchActivity. While
 * attached it listens to the ThemeManager singleton and recolors its icons and text, and it
 * unregisters on detach.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.SearchActivity;
import com.lb.library.AndroidUtil;

import com.lb.library.KeyboardUtils;

import j4.Theme;
import j4.ThemeListener;
import j4.ThemeManager;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class SearchView extends LinearLayout implements View.OnClickListener, ThemeListener {

    private boolean selected = false;
    private boolean enabled = true;
    private ImageView iconView, clearButton;
    private SpannableEditText searchEditText;
    private TextView hintView;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews, because every findViewById there looks up children
        // of this layout.
        inflate(context, R.layout.layout_search_view, this);
        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.search_icon);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this::onClearClick);
        hintView = findViewById(R.id.search_hint);
        searchEditText = findViewById(R.id.search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, programmatic ones included, so the hint follows whether
                // the field holds any text.
                hintView.setVisibility(TextUtils.isEmpty(s) ? VISIBLE : GONE);
            }
        });
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        setOnClickListener(this);
    }


    private void onClearClick(View view) {

    }

    /**
     * Returns true for every action id, so the editor's default handling never runs. Only search
     * and done also run getFirstTagText, which converts plain runs into tag chips, and then hide
     * the keyboard.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            searchEditText.getFirstTagText();
            KeyboardUtils.hideKeyboard(searchEditText, getContext());
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Applies the current theme at once, so colors are right before any later change is
        // reported.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        AndroidUtil.start(getContext(), SearchActivity.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow, so the singleton holds no reference
        // to a detached view.
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The cast requires the manager to supply ColorTheme instances. Any other Theme type
        // throws ClassCastException.
        ColorTheme colorTheme = (ColorTheme) theme;
        setBackgroundResource(R.drawable.search_view_bg);
        // The multiply color is the theme's icon color. One filter object is shared by the search
        // icon and the clear button.
        LightingColorFilter filter = new LightingColorFilter(colorTheme.getIconColor(), 1);
        iconView.setColorFilter(filter);
        // The hint keeps a fixed grey whatever the theme.
        hintView.setTextColor(0xFFA1A1A1);
        searchEditText.setTextColor(colorTheme.getTextColor());
        clearButton.setColorFilter(filter);
    }

    public interface SearchListener {

    }
}
