package com.prisario.gallery.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;
import menu.PopupMenuItem;
import popup.PopupMenu;
import select.SelectListener;

/**
 * Base of the newer grid screens that open their items in the full-screen preview
 * (module.preview.PreviewLayout). The preview is laid over the screen's content the first time it
 * opens; Back goes to it first (the screens' onBackPressed ask previewLayout.onBackPressed()).
 */
public abstract class BasePreviewActivity extends BaseImageActivity implements PopupMenu.PopupMenuCallback {
    protected PreviewLayout previewLayout;

    /**
     * The title bar's buttons: back, the menu (getMenuItems, answered in onMenuItemClick) and
     * search (SearchActivity).
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.title_menu) {
            new PopupMenu(this, this) {
                @Override
                protected List<PopupMenuItem> getMenuItems() {
                    return BasePreviewActivity.this.getMenuItems();
                }
            }.show(v);
        } else if (v.getId() == R.id.title_search) {
            startActivity(new Intent().setClassName(this, "com.prisario.gallery.activity.SearchActivity"));
        }
    }

    /**
     * The items that the preview pages through; the screen gives its grid's list.
     */
    protected List getPreviewList() {
        return new ArrayList();
    }

    /**
     * Opens the preview on the given item of getPreviewList(), of an album or (null) of all.
     */
    public void openPreview(ImageEntity entity, GroupEntity group) {
        List<ImageEntity> list = getPreviewList();
        ensurePreview().showGroup(this, list, Math.max(0, list.indexOf(entity)), group);
    }

    /**
     * Opens the preview in select mode: its check box reads and changes the screen's selection.
     */
    public void openSelectablePreview(ImageEntity entity, SelectListener selection) {
        List<ImageEntity> list = getPreviewList();
        ensurePreview().showSelectable(this, list, Math.max(0, list.indexOf(entity)), selection);
    }

    /**
     * The slideshow over the list, from its first item.
     */
    public void startSlideShow(List<ImageEntity> list, GroupEntity group) {
        ensurePreview().showReadOnly(this, list, group);
    }

    private PreviewLayout ensurePreview() {
        if (previewLayout == null) {
            previewLayout = new PreviewLayout(this);
            addContentView(previewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return previewLayout;
    }
}
