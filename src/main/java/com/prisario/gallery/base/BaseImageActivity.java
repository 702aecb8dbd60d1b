package com.prisario.gallery.base;

/**
 * Base of the newer image-grid screens without a full-screen preview (the trash): BaseActivity's
 * template with its data load (loadData on the pool, onDataLoaded on the UI thread, reloadData).
 */
public abstract class BaseImageActivity extends BaseActivity {
}
