/*
 * Wraps the template base's onCreate with overridable switches that run in a fixed order.
 * onPreCreate and the translucent flag come before super.onCreate, which sets the content view.
 * The colour, action bar and toolbar come after it, because findViewById needs that layout.
 * onPause clears mediaChanged and onStop sets wasStopped.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import image.photoedit.photogallery.R;

/**
 * Base of the editor's template screens (store, picker, editors) over the gallery's template base,
 * which sets the layout that getLayoutId names and hands its root view to initView. This adds:
 * onPreCreate before that, the status bar (translucent, transparent or getStatusBarColor), no
 * action bar when hasActionBar says so, and the toolbar's back arrow when showToolbar says so.
 * wasStopped tells onResume that the screen was stopped before; mediaChanged is set by
 * lib.photo.editor.model.cache.MediaChangeWatcher while the screen watches the media store.
 */
public abstract class BaseActivity extends com.prisario.gallery.base.BaseActivity {
    /**
     * Set on every stop and never cleared in this class, so once true it stays true for the
     * activity's life.
     */
    protected boolean wasStopped;
    public boolean mediaChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
        if (isStatusBarTranslucent()) {
            // This window flag is added before super.onCreate, so it is in place before the
            // content view is built.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // With the defaults (isTransparentBar true) this never runs; a subclass must override both
        // isTransparentBar and getStatusBarColor to colour the bar.
        if (!isTransparentBar() && getStatusBarColor() != 0) {
            getWindow().setStatusBarColor(getStatusBarColor());
        }
        ActionBar actionBar = getSupportActionBar();
        // The action bar may be null when the theme provides none; in that case there is nothing
        // to hide.
        if (actionBar != null && !hasActionBar()) {
            actionBar.hide();
        }
        if (showToolbar()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            // Layouts without a view of id toolbar are skipped instead of failing.
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.m3_back_icon);
            }
        }
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected abstract void initView(View view, Bundle savedInstanceState);

    /** Runs first in onCreate, before the window and the layout are set up. */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected boolean hasActionBar() {
        return true;
    }

    /** Whether the status bar stays transparent over the content (the gallery base's default). */
    protected boolean isTransparentBar() {
        return true;
    }

    /** The status bar's colour when it is not transparent; 0 leaves it. */
    protected int getStatusBarColor() {
        return 0;
    }

    protected boolean showToolbar() {
        return false;
    }

    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset on each pause, so the flag only reports changes flagged after the screen last
        // paused.
        mediaChanged = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }
}
