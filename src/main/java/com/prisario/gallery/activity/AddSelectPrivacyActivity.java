/*
 * Shows the private entries as a sectioned grid so the user can pick some and move them into the
 * album named in the intent. Loading runs on a pool thread in run(), which groups the entries and
 * hands them to the UI thread; an empty result closes the screen. Selection comes from the
 * adapter's selection tracker, which drives the title, the select-all button and the confirm
 * action. Image change events reload the list, and the lock-related events finish or lock the
 * screen.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.SettingsPrefs;
import adapter.PrivacyAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;

import p6.SlideConfig;

import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.ads.SelectionListener2;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import event.LockPrivateEvent;

import privacy.PrivacyManager;

import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.actions.executor.ThreadPools;

import image.photoedit.photogallery.R;

public class AddSelectPrivacyActivity extends BasePrivacyActivity implements Runnable, SelectionListener2 {

    private PrivacyAdapter adapter;
    private TextView titleView;
    private ImageView selectAllButton;
    private ImageView shareButton;
    /**
     * The adapter gets this same list, which each reload clears and refills.
     */
    private final List items = new ArrayList();
    private GalleryRecyclerView recyclerView;
    private String albumName;
    /**
     * Only the first load scrolls to the start, so later reloads keep the user's position.
     */
    private boolean firstLoad = true;
    private GridLayoutManager gridLayoutManager;
    /**
     * start never puts this extra, so a launch through start leaves it false.
     */
    private boolean newAlbum;
    private SlidingSelectLayout slidingLayout;

    private void setupRecyclerView() {
        albumName = getIntent().getStringExtra("key_album");
        newAlbum = getIntent().getBooleanExtra("key_new", false);
        if (!TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(R.string.albumTitleFormat, albumName));
        }
        gridLayoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int v) {
                // Headers take the full row; with a span count of 3 a header gets 3 and each item
                // 1.
                return adapter.isHeader(v) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // The adapter and its selection listener are created only once, even if this method runs
        // again.
        if (adapter == null) {
            adapter = new PrivacyAdapter(this, null);
            adapter.attach(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionTracker().addListener(this);
        }
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        // Loading runs after the adapter exists, because its result is handed to setData.
        ThreadPools.getPoolExecutor().execute(this);
    }

    private void scrollToTop() {
        // With reverse order on, this jumps to the last position (for 20 items, position 19),
        // otherwise to 0.
        recyclerView.scrollToPosition(SettingsPrefs.isPicReverse() ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
    }

    private void onItemsLoaded(List list) {
        showItems(list);
    }

    private void showItems(List list) {
        // With no private entries left there is nothing to pick, so the screen closes.
        if (list.size() == 0) {
            finish();
            return;
        }
        items.clear();
        items.addAll(list);
        adapter.setData(items);
        if (firstLoad) {
            recyclerView.post(() -> scrollToTop());
        }
        adapter.notifyLoaded();
    }

    public static void start(BaseActivity baseActivity, String albumName) {
        Intent intent = new Intent(baseActivity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album", albumName);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.addSelectPrivacy;
    }

    @Override
    protected boolean isPrivate() {
        return true;
    }

    /**
     * A negative index means the entity is not in the adapter, and no scroll happens.
     */
    @Override
    public void scrollToEntity(ImageEntity entity) {
        if (adapter != null && recyclerView != null) {
            this.currentPosition = adapter.indexOf(entity);
            if (this.currentPosition >= 0) {
                recyclerView.scrollToPosition(this.currentPosition);
            }
        }
    }

    @Override
    public void refreshAll() {
        adapter.refresh();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        if (count == 0) {
            titleView.setText(getString(R.string.albumTitleFormat, albumName));
            selectAllButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.selectedCountFormat, count));
            selectAllButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        // The button shows selected only when the count equals what can be selected: 5 of 5 lights
        // it, 4 of 5 does not.
        selectAllButton.setSelected(count == adapter.getSelectableCount());
    }

    @Override
    public void onSelectionCleared(boolean isEmptyBefore) {
        titleView.setText(getString(R.string.albumTitleFormat, albumName));
        selectAllButton.setSelected(false);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    /**
     * Any image change reloads the whole list on the pool thread.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(ImageChangedEvent event) {
        ThreadPools.getPoolExecutor().execute(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(ImageSelectEvent event) {
        ThreadPools.getPoolExecutor().execute(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivacy();
    }

    @Override
    protected void initView(View v, Bundle arg) {
        super.initView(v, arg);
        firstLoad = true;
        selectAllButton = findViewById(R.id.selectAll);
        titleView = findViewById(R.id.title);
        slidingLayout = findViewById(R.id.slidingLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        findViewById(R.id.back).setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        shareButton = findViewById(R.id.confirm);
        shareButton.setOnClickListener(this);
        setupRecyclerView();
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.selectAll) {
            // The button's own selected state decides the toggle, so a lit button means deselect
            // all.
            adapter.selectAll(!v.isSelected());
        } else if (id == R.id.confirm) {
            if (adapter.getSelectionTracker().getSelected().isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.selectAtLeastOne));
                return;
            }
            // A false result shows the album-exists toast and keeps the screen open. On success
            // the album is registered if new, its screen opens, an album-change event is posted
            // and this screen closes.
            if (PrivacyManager.getInstance().moveToAlbum(adapter.getSelectionTracker().getSelected(), albumName)) {
                boolean multiple = adapter.getSelectionTracker().getSelected().size() > 1;
                ToastUtil.showToast(this, getString(multiple ? R.string.addedMultiple : R.string.addedSingle, adapter.getSelectionTracker().getSelected().size()));
                if (newAlbum) {
                    PrivacyManager.getInstance().addAlbum(albumName);
                }
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setBucketName(albumName);
                AlbumPrivacyActivity.openAlbumPrivacy(this, groupEntity);
                EventBus.getInstance().post(new AlbumChangeEvent());
                finish();
            } else {
                ToastUtil.showToast(this, R.string.albumExists);
            }
        }
    }

    @Override
    public void run() {
        // Entries are grouped into sections off the UI thread, then handed over for display.
        List entities = MediaLoader.toGroups(PrivacyManager.getInstance().getEntries(true));
        runOnUiThread(() -> onItemsLoaded(entities));
    }
}
