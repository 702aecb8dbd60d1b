/*
 * Shows the trash in a grid and lets the user restore items or delete them for good, either by
 * selection or all at once from the bottom menu. loadData asks PrivacyManager for the trash items,
 * and onDataLoaded feeds them to a TrashAdapter. The adapter's selection tracker reports back
 * through SelectionListener2. A successful restore or delete reloads the list, and
 * ImageChangedEvent and ImageSelectEvent posts do the same. onResume also reloads when
 * SlideConfig.trashCount has changed since this screen last read it.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.SettingsPrefs;
import adapter.TrashAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.AndroidUtil;

import permission.PermissionUtil;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.ads.SelectionListener2;

import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import privacy.PrivacyManager;

import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import menu.PopupMenuItem;

import helper.ImageOps;
import p6.SlideConfig;
import com.prisario.gallery.actions.UiUtils;

import android.os.Environment;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

public class TrashActivity extends BaseImageActivity implements SelectionListener2 {

    private TrashAdapter adapter;
    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView recyclerView;
    private TextView countText;
    private View emptyView;
    /**
     * True until the first load has scrolled, so only that load moves to the list end that the
     * sort order selects.
     */
    private boolean scrollToTopOnLoad;
    /**
     * The SlideConfig.trashCount value last seen here. onResume compares against it to spot a
     * change made while this screen was in the background.
     */
    private int lastTrashCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        scrollToTopOnLoad = true;
        lastTrashCount = SlideConfig.trashCount;
        viewFlipper = findViewById(R.id.view_flipper);
        titleText.setText(R.string.trash);
        findViewById(R.id.toolbar_more).setVisibility(View.GONE);
        countText = findViewById(R.id.trash_tip);
        slidingLayout = findViewById(R.id.sliding_select_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_view);
        GroupEntity emptyGroup = new GroupEntity(13, getString(R.string.trash));
        UiUtils.bindHeader(emptyView, emptyGroup);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new TrashAdapter(this);
            adapter.attach(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionTracker().addListener(this);
        }
        // Builds the grid and adapter first, so the first load has an adapter to fill.
        reloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the value changed while away, for example from 30 to 7, not on every
        // resume. The tip shows the keep-days value and is hidden when the value is -1.
        if (adapter != null && lastTrashCount != SlideConfig.trashCount) {
            lastTrashCount = SlideConfig.trashCount;
            reloadData();
        }
        countText.setText(getString(R.string.trash_keep_days, SlideConfig.trashCount));
        countText.setVisibility(SlideConfig.trashCount == -1 ? View.GONE : View.VISIBLE);
    }

    /**
     * A failed restore leaves the list and select mode as they are. On success, posting
     * ImageSelectEvent lets screens that subscribe to it, such as SimilarPhotoActivity, reload.
     */
    private void onRestoreResult(boolean success) {
        if (success) {
            adapter.exitEditMode();
            reloadData();
            EventBus.getInstance().post(ImageSelectEvent.create(0));
        }
    }

    private void scrollToTopAndHide() {
        // In reversed order the scroll goes to the last position. The flag is cleared so later
        // loads leave the scroll alone, and only then is the empty view attached.
        recyclerView.scrollToPosition(SettingsPrefs.isPicReverse() ? adapter.getItemCount() - 1 : 0);
        scrollToTopOnLoad = false;
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Used for restore-all. On success it reloads and posts the event, but it does not leave
     * select mode.
     */
    private void onDeleteResult(boolean success) {
        if (success) {
            reloadData();
            EventBus.getInstance().post(ImageSelectEvent.create(0));
        }
    }

    /**
     * Leaves select mode only when every item was deleted.
     */
    private void onDeletedForever(boolean allDeleted) {
        if (allDeleted) {
            adapter.exitEditMode();
        }
    }

    private static void launchActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TrashActivity.class));
    }

    public static void start(BaseActivity activity) {
        // On Android 11 and later without all-files access, the permission is requested with code
        // 2001 and the screen is not opened by this call. Otherwise the storage permission is
        // requested, and the screen opens from its callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            PermissionUtil.requestStoragePermission(activity, 2001);
            return;
        }
        PermissionUtil.requestStorage(activity, () -> launchActivity(activity));
    }

    private void updateSelectButton(boolean allSelected) {
        selectButton.setText(getString(allSelected ? R.string.deselect_all : R.string.select_all));
        selectButton.setSelected(allSelected);
    }

    private void resetSelectionUi() {
        selectedCountText.setText(getString(R.string.selected_count, 0));
        selectButton.setText(getString(R.string.select_all));
        selectButton.setSelected(false);
    }

    @Override
    protected boolean isSelectEnabled() {
        return true;
    }

    @Override
    protected void setAllSelected(boolean select) {
        adapter.setAllSelected(select);
    }

    @Override
    protected void initBottomBar() {
        bottomBar.findViewById(R.id.bottom_restore).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_delete_forever).setOnClickListener(this);
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    @Override
    public void onSelectModeChanged(boolean enter) {
        if (enter) {
            viewFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(enterAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(exitAnimation);
        }
        // The reset runs after the switch, so the counter reads zero in both directions.
        resetSelectionUi();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        selectedCountText.setText(getString(R.string.selected_count, count));
        // Everything counts as selected when the count equals the adapter's item count, for
        // example 12 of 12.
        updateSelectButton(count == adapter.getItemCount());
    }

    @Override
    protected Object loadData() {
        return PrivacyManager.getInstance().getTrashItems();
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<Object> items = (List<Object>) data;
        adapter.setItems(items);
        if (scrollToTopOnLoad) {
            recyclerView.post(this::scrollToTopAndHide);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void clearSelectionIfAny() {
        if (adapter.getSelectionTracker().isSelectMode()) {
            adapter.exitEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode; only a press made outside select mode closes the screen.
        if (adapter.getSelectionTracker().isSelectMode()) {
            adapter.exitEditMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. Restore and delete-forever act only on a
        // non-empty selection; with nothing selected they fall through to the toast, while any
        // other id returns silently.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.bottom_restore) {
            ArrayList<Object> selected = new ArrayList<>(adapter.getSelectionTracker().getSelected());
            if (!selected.isEmpty()) {
                ImageOps.restoreFromTrash(this, selected, this::onRestoreResult);
                return;
            }
        } else if (viewId == R.id.bottom_delete_forever) {
            ArrayList<Object> selected = new ArrayList<>(adapter.getSelectionTracker().getSelected());
            if (!selected.isEmpty()) {
                ImageOps.deleteFromTrash(this, selected, this::onDeletedForever);
                return;
            }
        } else {
            return;
        }
        ToastUtil.showToast(this, R.string.select_none_tip);
    }

    @Override
    public void onBottomMenuClick(PopupMenuItem item, View anchor) {
        // Each action needs a non-empty trash and otherwise falls through to the trash_empty
        // toast; settings and unknown ids return before it. Delete-all passes no callback, and
        // restore-all reports to onDeleteResult.
        if (item.getId() == R.string.select) {
            if (adapter.getItemCount() != 0) {
                adapter.selectAll();
                return;
            }
        } else if (item.getId() == R.string.delete_all) {
            // Delete-all passes a copy of the adapter's items, while restore-all passes the
            // adapter's list directly.
            ArrayList<Object> items = new ArrayList<>(adapter.getItems());
            if (adapter.getItemCount() != 0) {
                ImageOps.deleteFromTrash(this, items, null);
                return;
            }
        } else if (item.getId() == R.string.restore_all) {
            List<Object> items = adapter.getItems();
            if (items.size() != 0) {
                ImageOps.restoreFromTrash(this, items, this::onDeleteResult);
                return;
            }
        } else if (item.getId() == R.string.settings) {
            SettingActivity.start(this);
            return;
        } else {
            return;
        }
        ToastUtil.showToast(this, R.string.trash_empty);
    }

    @Override
    public List createBottomMenu() {
        // The item ids are string resource ids, which onBottomMenuClick matches.
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.create(R.string.select));
        items.add(PopupMenuItem.create(R.string.delete_all));
        items.add(PopupMenuItem.create(R.string.restore_all));
        items.add(PopupMenuItem.create(R.string.settings));
        return items;
    }

    @Subscribe
    public void onDataChange(ImageChangedEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(ImageSelectEvent event) {
        reloadData();
    }
}
