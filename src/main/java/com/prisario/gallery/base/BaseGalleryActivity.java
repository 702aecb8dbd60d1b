/*
 * Adds an overflow-menu hook to BaseActivity: subclasses return their menu entries and handle
 * taps. The defaults give no entries and ignore taps.
 */
package com.prisario.gallery.base;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import menu.PopupMenuItem;

/**
 * Base of the newer single-purpose screens (details, move to album, security settings, the trash
 * preview): they run on BaseActivity's template (getLayoutId, initData, initView, the bus and the
 * private-area re-lock). A screen with an overflow menu gives its entries in getMenuItems() and
 * hears the tapped one in onMenuItemClick (popup.PopupMenuView shows them).
 */
public abstract class BaseGalleryActivity extends BaseActivity {

    public List<PopupMenuItem> getMenuItems() {
        // Returns a new empty list on every call, so a caller may add to it without affecting
        // other screens.
        return new ArrayList<>();
    }

    public void onMenuItemClick(PopupMenuItem item, View anchor) {
    }
}
