/*
 * Adds the full-screen preview and the selection bar's actions to the grid screens. ensurePreview
 * makes the preview view lazily, lays it over the content once and reuses it for openPreview,
 * openSelectablePreview and startSlideShow. Opening the preview turns off grid selection with
 * setSelectable(false). onPreviewClosed turns it back on when the screen has a selection, then
 * asks refreshAll to redraw. onClick first lets BaseImageActivity handle its ids, then sends the
 * image bar, private selection bar and title bar buttons to share, confirmDelete, ImageOps,
 * DetailActivity or the popup menus. Album moves report back through setMoveCallback and
 * onActivityResult.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.ShareActivity;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.util.ArrayList;
import java.util.List;

import helper.ImageOps;
import image.photoedit.photogallery.R;
import menu.PopupMenuItem;
import popup.PopupMenu;
import popup.PopupMenuProvider;
import popup.TopPopupMenu;
import select.SelectListener;

/**
 * Base of the newer grid screens that open their items in the full-screen preview
 * (module.preview.PreviewLayout). The preview is laid over the screen's content the first time it
 * opens; Back goes to it first (the screens' onBackPressed ask previewLayout.onBackPressed()).
 * <p>
 * A screen that selects items in its grid gives its selection (getSelectedItems, clearSelection)
 * and its bars (initBars); the selection bar's buttons (image_bar_share, _delete, _copy, _more)
 * come here through onClick.
 */
public abstract class BasePreviewActivity extends BaseImageActivity implements PopupMenu.PopupMenuCallback {
    /**
     * Null until the first preview opens; after that it stays in the content view and is reused.
     */
    protected PreviewLayout previewLayout;

    /**
     * The title bar's buttons: back, the menu (getMenuItems, answered in onMenuItemClick) and
     * search (SearchActivity).
     */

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
        // indexOf returns -1 when the entity is not in the list, and Math.max turns that into 0,
        // so the preview then starts at the first item. An empty list still reaches showGroup with
        // position 0.
        List<ImageEntity> list = getPreviewList();
        // Drag selection on the grid is switched off while the preview is on top; onPreviewClosed
        // switches it back on.
        setSelectable(false);
        ensurePreview().showGroup(this, list, Math.max(0, list.indexOf(entity)), group);
    }

    /**
     * Opens the preview in select mode: its check box reads and changes the screen's selection.
     */
    public void openSelectablePreview(ImageEntity entity, SelectListener selection) {
        List<ImageEntity> list = getPreviewList();
        setSelectable(false);
        // Uses the same position rule as openPreview. The SelectListener lets the preview's check
        // box act on the screen's selection.
        ensurePreview().showSelectable(this, list, Math.max(0, list.indexOf(entity)), selection);
    }

    /**
     * The slideshow over the list, from its first item.
     */
    public void startSlideShow(List<ImageEntity> list, GroupEntity group) {
        // Unlike the other openers, this one leaves setSelectable alone and shows the list
        // read-only.
        ensurePreview().showReadOnly(this, list, group);
    }

    /**
     * Opens the preview on the item at position of the list, of the album group.
     */
    public void openPreview(List<ImageEntity> list, int position, GroupEntity group) {
        setSelectable(false);
        ensurePreview().showGroup(this, list, position, group);
    }

    /**
     * Whether the item that the preview shows is selected in the screen (updatePreviewSelected).
     */
    protected boolean previewSelected;

    /**
     * The screen's grid enters or leaves its select mode.
     */
    protected void setPreviewSelected(boolean selectMode) {
    }

    public void updatePreviewSelected(ImageEntity imageEntity) {
    }

    /**
     * The entries of the selection's menu (the selection bar's preview_more).
     */
    public List getSelectModeMenuItems() {
        return new ArrayList();
    }

    private PreviewLayout ensurePreview() {
        // The preview is created and added at most once. addContentView puts it above the
        // activity's existing content, filling it in both directions.
        if (previewLayout == null) {
            previewLayout = new PreviewLayout(this);
            addContentView(previewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return previewLayout;
    }

    /**
     * One-shot listener for the album picker's result; onActivityResult clears it after the first
     * delivery.
     */
    private ImageOps.ResultCallback moveCallback;

    /**
     * Hears the result of the album picker (request code 8) that ImageOps.moveToAlbum opens.
     */
    public void setMoveCallback(ImageOps.ResultCallback callback) {
        moveCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a code 8 with no callback waiting, pass through untouched after
        // super. RESULT_OK gives true; a cancelled picker gives false.
        if (requestCode == 8 && moveCallback != null) {
            moveCallback.onResult(resultCode == RESULT_OK);
            // Cleared so that a later picker result cannot reach a stale callback.
            moveCallback = null;
        }
    }

    @Override
    public void onPreviewClosed() {
        // Drag selection comes back only if the screen reports a selection. refreshAll redraws
        // because the preview may have changed which items are selected.
        setSelectable(hasSelection());
        refreshAll();
    }

    /**
     * Redraws the screen's lists (the preview may have changed the selection).
     */
    public void refreshAll() {
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // super.initView must run first: it assigns bottomBar, which is searched next for
        // preview_more.
        super.initView(contentView, savedInstanceState);
        // preview_more is looked for only inside the bottom bar; a layout without one leaves the
        // selection menu unwired.
        View selectionMenu = bottomBar == null ? null : bottomBar.findViewById(R.id.preview_more);
        if (selectionMenu != null) {
            selectionMenu.setOnClickListener(this);
        }
        initBars();
    }

    /**
     * Binds the screen's own bars (its select-mode bars).
     */
    protected void initBars() {
    }

    /**
     * Whether a drag across the grid selects its items (not while the preview is over it).
     */
    protected boolean hasSelection() {
        return false;
    }

    protected void setSelectable(boolean selectable) {
    }

    /**
     * The items selected in the screen's grid.
     */
    protected List getSelectedItems() {
        return new ArrayList();
    }

    public void clearSelection() {
    }

    protected void share() {
        ShareActivity.start(this, getSelectedItems(), null);
    }

    /**
     * Deletes the images (of the albums, when albums are deleted) after the delete dialog, then
     * runs onDeleted.
     */
    protected void confirmDelete(List albums, List images, Runnable onDeleted) {
        ImageActions.deleteImages(this, images, onDeleted::run);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first (back, menu, select all and the bottom bar
        // actions). The ids checked below are separate from those.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.image_bar_share) {
            share();
        } else if (id == R.id.image_bar_delete) {
            // Delete passes clearSelection as the callback, so the selection is dropped after
            // ImageActions finishes deleting.
            confirmDelete(null, getSelectedItems(), this::clearSelection);
        } else if (id == R.id.image_bar_copy) {
            // Copy passes true as the copy flag to the same album picker that moves use.
            ImageOps.moveToAlbum(this, getSelectedItems(), true);
        } else if (id == R.id.image_bar_more) {
            new TopPopupMenu(this, new PopupMenuProvider() {
                @Override
                public List<PopupMenuItem> getItems() {
                    List<PopupMenuItem> items = new ArrayList<>();
                    // The more menu holds two entries; the chosen one is told apart by its string
                    // resource id.
                    items.add(PopupMenuItem.create(R.string.move_to_album));
                    items.add(PopupMenuItem.create(R.string.details));
                    return items;
                }

                @Override
                public List<PopupMenuItem> getTopItems() {
                    return getItems();
                }
            }, (item, anchor) -> {
                if (item.getId() == R.string.move_to_album) {
                    // This form of the move reports through a callback. The selection is cleared
                    // only when moved is true, so a cancelled picker keeps it.
                    ImageOps.moveToAlbum(this, getSelectedItems(), moved -> {
                        if (moved) {
                            clearSelection();
                        }
                    });
                } else {
                    // Any entry other than move_to_album opens the details of the whole selection.
                    DetailActivity.start(this, getSelectedItems());
                }
            }).show(v);
        } else if (id == R.id.preview_more || id == R.id.preview_share || id == R.id.preview_unlock
                || id == R.id.preview_delete || id == R.id.preview_info) {
            // The private selection bar's ids go through onSelectionBarClick with the current
            // selection.
            onSelectionBarClick(v, getSelectedItems());
        } else if (v.getId() == R.id.title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.title_menu) {
            // The title bar's menu gets its entries from getMenuItems and reports choices to this
            // activity as the PopupMenuCallback.
            new PopupMenu(this, this) {
                @Override
                protected List<PopupMenuItem> getMenuItems() {
                    return BasePreviewActivity.this.getMenuItems();
                }
            }.show(v);
        } else if (v.getId() == R.id.title_search) {
            // The search screen is started by class name, so this class holds no compile-time
            // reference to it.
            startActivity(new Intent().setClassName(this, "com.prisario.gallery.activity.SearchActivity"));
        }
    }

    /**
     * The private selection bar: the selection's menu, share, out of privacy, delete, details.
     */
    private void onSelectionBarClick(View v, List selected) {
        int id = v.getId();
        // The selection menu opens even with nothing selected; only the bar's other buttons need a
        // selection.
        if (id == R.id.preview_more) {
            new PopupMenu(this, this) {
                @Override
                protected List<PopupMenuItem> getMenuItems() {
                    return getSelectModeMenuItems();
                }
            }.show(v);
        } else if (selected.isEmpty()) {
            // Share, unlock, delete and details all stop here on an empty selection and show the
            // hint toast.
            com.lb.library.ToastUtil.showToast(this, R.string.select_none_tip);
        } else if (id == R.id.preview_share) {
            share();
        } else if (id == R.id.preview_unlock) {
            // After the items are unhidden, the selection is cleared and a ReloadEvent goes out on
            // the app's bus so that subscribed screens reload their data.
            ImageActions.unhideImages(this, selected, () -> {
                clearSelection();
                com.prisario.gallery.module.event.EventBus.getInstance().post(com.prisario.gallery.module.event.ReloadEvent.create());
            });
        } else if (id == R.id.preview_delete) {
            confirmDelete(null, selected, this::clearSelection);
        } else if (selected.size() == 1) {
            ImageOps.showDetail(this, (ImageEntity) selected.get(0), isPrivate());
        } else {
            DetailActivity.start(this, selected);
        }
    }
}
