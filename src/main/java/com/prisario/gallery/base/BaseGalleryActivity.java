package com.prisario.gallery.base;

/**
 * Base of the newer single-purpose screens (details, move to album, security settings, the trash
 * preview): they run on BaseActivity's template (getLayoutId, initData, initView, the bus and the
 * private-area re-lock) and need nothing beyond it.
 */
public abstract class BaseGalleryActivity extends BaseActivity {
}
