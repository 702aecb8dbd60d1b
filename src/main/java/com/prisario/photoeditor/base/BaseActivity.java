package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import image.photoedit.photogallery.R;

/**
 * Base of the editor's template screens (store, picker, grid collage): sets the layout that
 * getLayoutId names, shows its toolbar's back arrow when showToolbar says so, then hands the root
 * view to initView. wasStopped tells onResume that the screen was stopped before; mediaChanged is
 * set by lib.photo.editor.model.cache.MediaChangeWatcher while the screen watches the media store.
 */
public abstract class BaseActivity extends com.prisario.gallery.base.BaseActivity {
    protected boolean wasStopped;
    public boolean mediaChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View root = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(root);
        if (showToolbar()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.m3_back_icon);
            }
        }
        initView(root, savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected boolean showToolbar() {
        return false;
    }

    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaChanged = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }
}
