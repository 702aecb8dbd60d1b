/*
 * Shows one private album's media and lets the user select items and act on them. A replaceable
 * PrivacyController, grid or list depending on the stored slide config, draws the content and owns
 * the item and selection lists. The activity reads those lists for the inherited preview, share
 * and menu actions. It reacts to bus events by reloading the controller, rebuilding it, or
 * finishing. The controller must exist before any handler runs, since most of them use it without
 * a null check.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lb.library.dialog.BaseDialog;
import dialog.AlbumOptionsDialog;
import dialog.ToggleLockDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import com.prisario.gallery.ads.MediaLoader;
import permission.PermissionUtil;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import com.prisario.gallery.module.event.PositionEvent;
import com.prisario.gallery.module.event.ImageChangedEvent;
import h5.DateViewChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import h5.ExitAlbumEvent;
import event.LockPrivateEvent;
import com.prisario.gallery.module.event.ReloadEvent;
import com.prisario.gallery.module.event.SortTypeChangeEvent;
import h5.PrivacyViewAsChangeEvent;

import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import privacy.PrivacyManager;

import l5.PrivacyController;
import l5.PrivacyGridController;
import l5.PrivacyListController;

import menu.PopupMenuItem;

import helper.ImageOps;
import com.prisario.gallery.actions.SettingsPrefs;
import p6.SlideConfig;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

public class AlbumPrivacyActivity extends BasePreviewActivity {
    private GroupEntity groupEntity;
    private PrivacyController contentController;
    private ViewGroup previewContainer;

    /**
     * Private, so the activity is only started through openAlbumPrivacy after storage permission
     * is granted; the album travels as the "group_entity" parcelable extra that initView reads
     * back.
     */
    private static void startAlbumPrivacy(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", groupEntity);
        activity.startActivity(intent);
    }

    public static void openAlbumPrivacy(BaseActivity activity, GroupEntity groupEntity) {
        // The start runs inside the permission callback, so nothing opens while access is still
        // being requested.
        PermissionUtil.requestStorage((activity), () -> startAlbumPrivacy(activity, groupEntity));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_privacy;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        super.initView(view, bundle);
        // This extra is set by startAlbumPrivacy; the title and both controller types depend on
        // it.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        previewContainer = findViewById(R.id.privacy_content);
        titleText.setText(groupEntity.getBucketName());
        // The container is looked up first because rebuildController attaches the new controller
        // to it.
        rebuildController();
    }

    /**
     * Releases the old controller before making a new one, so a grid and a list never stay
     * attached at once. Runs at start-up and again whenever the view-as setting changes, so the
     * current selection is lost on each rebuild.
     */
    public void rebuildController() {
        if (contentController != null) {
            contentController.release();
        }
        if (SettingsPrefs.getInstance().getSlideConfig() == SlideConfig.VIEW_AS_GRID) {
            contentController = new PrivacyGridController(this, groupEntity);
        } else {
            contentController = new PrivacyListController(this, groupEntity);
        }
        contentController.attach(previewContainer);
    }

    @Override
    protected boolean isPrivate() {
        return true;
    }

    @Override
    protected List getPreviewList() {
        // Returns a copy, so the preview can change its list without touching the controller's
        // selection.
        return new ArrayList<>(contentController.getSelectedItems());
    }

    @Override
    protected void setPreviewSelected(boolean selectMode) {
        if (contentController != null) {
            contentController.setSelectMode(selectMode);
        }
    }

    @Override
    public void updatePreviewSelected(ImageEntity imageEntity) {
        if (contentController != null) {
            // Stores the answer in the inherited previewSelected field rather than returning it.
            previewSelected = contentController.isSelected(imageEntity);
        }
    }

    @Subscribe
    public void onDataChange(ImageChangedEvent event) {
        contentController.reload();
    }

    @Subscribe
    public void onDataChange(ReloadEvent event) {
        contentController.reload();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivacy();
    }

    private void onConfirmResult(boolean ok) {
        if (ok) {
            clearSelection();
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        contentController.reload();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        finish();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        contentController.reload();
    }

    /**
     * Column changes only re-lay out the controller, while the other content events reload its
     * data.
     */
    @Subscribe
    public void onColumnsChange(PositionEvent changeEvent) {
        if (contentController != null)
            contentController.updateColumns();
    }

    @Subscribe
    public void onPrivacySortChange(SortTypeChangeEvent privacySortChangeEvent) {
        contentController.reload();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent event) {
        // A list/grid switch needs a different controller class, so a plain reload is not enough.
        rebuildController();
    }

    @Override
    protected void initBottomBar() {
        // Edit is hidden for private items; the other buttons send clicks to this activity's
        // inherited handler.
        bottomBar.findViewById(R.id.preview_edit).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.preview_share).setOnClickListener(this);
        bottomBar.findViewById(R.id.preview_unlock).setOnClickListener(this);
        bottomBar.findViewById(R.id.preview_delete).setOnClickListener(this);
        bottomBar.findViewById(R.id.preview_info).setOnClickListener(this);
    }

    /**
     * For example, 5 selected out of 5 items switches the button to "unselect all" and marks it
     * selected; 4 of 5 shows "select all".
     */
    public void updateSelectedCount(int count) {
        selectedCountText.setText(getString(R.string.selected_count, count));
        updateSelectAllState(count == contentController.getItems().size());
    }

    private void updateSelectAllState(boolean allSelected) {
        selectButton.setText(getString(allSelected ? R.string.unselect_all : R.string.select_all));
        selectButton.setSelected(allSelected);
    }

    /**
     * Child 1 of the flipper is the selection header and child 0 the normal title. clearAnimation
     * cancels a running transition before the next one starts, so quick toggles don't overlap;
     * hiding only plays the exit animation and leaves the visibility as it is.
     */
    public void setPanelVisible(boolean visible) {
        if (visible) {
            viewFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(enterAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(exitAnimation);
        }
        // The counter always restarts at zero when the panel opens or closes.
        resetSelectionCount();
    }

    private void resetSelectionCount() {
        selectedCountText.setText(getString(R.string.selected_count, 0));
        selectButton.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview, then lets the controller leave its own state such as
        // select mode, and only then ends the activity.
        if (null != previewLayout && previewLayout.onBackPressed()) return;
        if (contentController.handleBackPressed()) return;
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the base teardown runs.
        if (contentController != null) {
            contentController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 6 clears the selection; other results leave it
        // unchanged.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            contentController.clearSelection();
        }
    }

    @Override
    protected void share() {
        ShareActivity.start(this, contentController.getItems(), contentController.getSelectedIds());
    }

    @Override
    public void clearSelection() {
        if (contentController != null) {
            contentController.clearSelection();
        }
    }

    @Override
    public List getSelectModeMenuItems() {
        List selectedItems = contentController.getSelectedItems();
        List<PopupMenuItem> itemList = new ArrayList<>();
        // Moving out of the private space is offered only for exactly one selected item for which
        // MediaLoader.hasUnfinished is false; the other two entries are always offered.
        if (selectedItems.size() == 1 && !MediaLoader.hasUnfinished(selectedItems)) {
            itemList.add(PopupMenuItem.create(R.string.move_out_privacy));
        }
        itemList.add(PopupMenuItem.create(R.string.move_to));
        itemList.add(PopupMenuItem.create(R.string.move_out_album));
        return itemList;
    }

    /**
     * Handles the selection-mode entries and passes any other id to the base class's menu
     * handling.
     */
    public void handleItemAction(PopupMenuItem menuItem, View view) {
        int id = menuItem.getId();
        if (id == R.string.move_out_privacy) {
            ImageOps.moveOutOfPrivacy(this, (ImageEntity) contentController.getSelectedItems().get(0));
            contentController.clearSelection();
        } else if (menuItem.getId() == R.string.move_to) {
            MoveToPrivacyAlbumActivity.launch(this, contentController.getSelectedItems());
        } else if (id == R.string.move_out_album) {
            List imageList = contentController.getSelectedItems();
            if (PrivacyManager.getInstance().moveToAlbum(imageList, "")) {
                // The count is read after the move but before clearSelection, so 3 moved items
                // pick the plural text with 3, and 1 item picks the singular text.
                ToastUtil.showToast(this, getString(contentController.getSelectedItems().size() > 1 ? R.string.moved_out_plural : R.string.moved_out_single, contentController.getSelectedItems().size()));
                contentController.clearSelection();
                contentController.reload();
                // Other screens learn about the change through this event; the local list has
                // already been reloaded.
                EventBus.getInstance().post(new AlbumChangeEvent());
            }
        } else {
            super.onMenuItemClick(menuItem, view);
        }
    }

    @Override
    public List getMenuItems() {
        List<PopupMenuItem> itemList = new ArrayList<>();
        itemList.add(PopupMenuItem.create(R.string.add));
        itemList.add(PopupMenuItem.create(R.string.select));
        // The three highlighted entries open further choices: the view mode dialog, sort options
        // and the column size menu.
        itemList.add(PopupMenuItem.createHighlighted(R.string.view_as));
        itemList.add(PopupMenuItem.createHighlighted(R.string.sort_by));
        itemList.add(PopupMenuItem.createHighlighted(R.string.column_setting));
        itemList.add(PopupMenuItem.create(R.string.slide_show));
        itemList.add(PopupMenuItem.create(R.string.confirm));
        itemList.add(PopupMenuItem.create(R.string.security_setting));
        itemList.add(PopupMenuItem.create(R.string.settings));
        return itemList;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem menuItem, View itemView) {
        if (menuItem.getId() == R.string.add) {
            // Adding is allowed only when PrivacyManager.getEntries(true) returns at least one
            // entry; otherwise the empty tip is shown.
            if (PrivacyManager.getInstance().getEntries(true).size() != 0) {
                AddSelectPrivacyActivity.start(this, groupEntity.getBucketName());
            } else ToastUtil.showToast(this, R.string.empty_tip);
        } else if (menuItem.getId() == R.string.select) {
            if (contentController.getItems().size() != 0) {
                contentController.toggleSelectAll();
            } else ToastUtil.showToast(this, R.string.empty_tip);
        } else if (menuItem.getId() == R.string.view_as) {
            BaseDialog dialog = new ToggleLockDialog(this, 1, new ToggleLockDialog.ToggleListener() {
                @Override
                public void onToggle(boolean isOpen) {
                    // On means list and off means grid. The setting is written and the event
                    // posted only when the mode really changes, and onPrivacyViewAsChange handles
                    // that event by rebuilding the controller.
                    if (isOpen && SettingsPrefs.getInstance().getSlideConfig() != SlideConfig.VIEW_AS_LIST) {
                        SettingsPrefs.getInstance().setSlideConfig(SlideConfig.VIEW_AS_LIST);
                        EventBus.getInstance().post(new PrivacyViewAsChangeEvent());
                    }
                    if (!isOpen && SettingsPrefs.getInstance().getSlideConfig() != SlideConfig.VIEW_AS_GRID) {
                        SettingsPrefs.getInstance().setSlideConfig(SlideConfig.VIEW_AS_GRID);
                        EventBus.getInstance().post(new PrivacyViewAsChangeEvent());
                    }
                }

                @Override
                public boolean isChecked() {
                    return SettingsPrefs.getInstance().getSlideConfig() == SlideConfig.VIEW_AS_LIST;
                }
            });
            dialog.show();
        } else if (menuItem.getId() == R.string.sort_by) {
            // The value given to the dialog depends on the controller class: 1 for the grid
            // controller and 0 for the list controller.
            boolean isAsc = !(contentController instanceof PrivacyListController);
            int order = isAsc ? 1 : 0;
            new AlbumOptionsDialog(this, groupEntity, order).show();
        } else if (menuItem.getId() == R.string.column_setting) {
            new com.prisario.gallery.dialog.ViewSizeMenu(this).show(itemView);
        } else if (menuItem.getId() == R.string.slide_show) {
            if (contentController.getItems().size() != 0) {
                startSlideShow(contentController.getItems(), null);
            } else ToastUtil.showToast(this, R.string.empty_tip);
        } else if (menuItem.getId() == R.string.confirm) {
            List items = contentController.getItems();
            if (!items.isEmpty()) {
                // The selection is cleared only when the callback reports true.
                ImageOps.confirm(this, items, okResult -> onConfirmResult(okResult));
            } else ToastUtil.showToast(this, R.string.empty_album_tip);
        } else if (menuItem.getId() == R.string.security_setting) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (menuItem.getId() == R.string.settings) {
            SettingActivity.start(this);
        } else {
            // Any id not listed above goes to handleItemAction, which covers the selection-mode
            // entries.
            handleItemAction(menuItem, itemView);
        }
    }

    @Override
    protected List getSelectedItems() {
        return contentController.getSelectedItems();
    }

    @Override
    protected boolean isSelectEnabled() {
        return true;
    }

    @Override
    protected void setAllSelected(boolean select) {
        // The flag is ignored; the controller flips between all selected and none.
        contentController.toggleSelectAll();
    }
}
