/*
 * Lets the user select photos, and the groups they are filed in, and pass that selection to the
 * inherited deleteMedia or deleteAlbum, across two pager tabs: a flat grid of every image, and a
 * list of groups that can be opened to show their items. On start, run() queries the images and
 * groups on a pool thread and posts them to the UI thread, which fills the adapters and swaps the
 * loading animation for the grid. One SelectionManager is shared by the grid adapter and the
 * per-group adapter, so a selection survives tab and group changes, and its listener callbacks
 * keep the title and toolbar buttons in step. The list tab changes between groups and one group's
 * items by swapping its adapter, layout manager and decorations; onBackPressed undoes that swap.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.SettingsPrefs;
import a5.FileListAdapter;
import a5.MediaAdapter;
import a5.TabPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.MyViewPager;
import com.prisario.gallery.view.PagerSlidingTabStrip;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.ads.SelectionListener2;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.ads.MediaLoader;

import event.CancelLockEvent;
import event.LockPrivateEvent;

import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import p6.SlideConfig;

import com.prisario.gallery.actions.executor.ThreadPools;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

/**
 * Implements Runnable so the activity itself can be queued as the background task that does the
 * initial load.
 */
public class AddPrivacyActivity extends BasePrivacyActivity implements SelectionListener2, Runnable {

    private MediaAdapter mainAdapter;
    private GalleryRecyclerView galleryView;
    private GalleryRecyclerView listView;

    private MediaAdapter listAdapter;
    private FileListAdapter sectionAdapter;

    private LottieAnimationView loadingView;
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    private ImageView selectAllButton, deleteButton;
    private TextView titleView; //选中数目
    private String albumName;

    private SelectionManager selectionManager;
    private GridLayoutManager gridLayoutManager, mainLayoutManager, listLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SectionHeaderDecoration headerDecoration;
    private SpacingDecoration dividerDecoration, listDecoration;
    private GroupEntity group;
    /**
     * True while page 1 shows one group's items through listAdapter instead of the group list
     * through sectionAdapter.
     */
    private boolean showingList;

    /**
     * Carries query results from the pool thread to the UI thread; despite its name, videos holds
     * the groups from MediaLoader.getAlbumGroups, which feed sectionAdapter.
     */
    static class LoadResult {
        List images;
        List videos;
    }

    /**
     * An empty or null album name puts the screen in plain selection mode, where the title shows
     * the count and delete goes to deleteMedia.
     */
    public static void start(BaseActivity baseActivity, String albumName) {
        Intent intent = new Intent(baseActivity, AddPrivacyActivity.class);
        intent.putExtra("key_album", albumName);
        baseActivity.startActivity(intent);
    }

    private void setSelectAllState(boolean isSelectAll) {
        selectAllButton.setSelected(isSelectAll);
    }

    /**
     * The group is stored in a field that loadRunnable reads when it runs, not when it is queued.
     */
    public void loadGroup(GroupEntity group) {
        this.group = group;
        ThreadPools.getPoolExecutor().execute(loadRunnable);
    }

    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // The database query runs on the pool thread; only the UI work is posted back.
            final List list = DBManager.getInstance().getGroupImages(group);
            runOnUiThread(() -> {
                showListContent(list);
            });
        }
    };

    @Override
    public void refreshAdapters() {
        mainAdapter.notifyDataChanged();
        listAdapter.notifyDataChanged();
    }

    /**
     * Refreshes the title, the visibility of the select-all and delete buttons, and the select-all
     * check state from the total number of selected items.
     */
    @Override
    public void updateSelectionCount(int count) {
        if (count == 0) {
            if (TextUtils.isEmpty(this.albumName)) {
                titleView.setText(getString(R.string.selected_count, count));
            } else {
                titleView.setText(getString(R.string.add_private_album_title, albumName));
            }
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.selected_count, count));
            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        // The check is made against whichever collection is on screen: a group's items, the group
        // list, or the grid. The count test only short-circuits, because count covers every
        // selection; with 3 items picked in the grid and a group list of 3, count 3 >= 3 passes,
        // so isAllSelected must decide.
        boolean allSelected;
        if (showingList && viewPager.getCurrentItem() == 1) {
            allSelected = count >= listAdapter.getSelectableCount() && selectionManager.isAllSelected(listAdapter.getItems());
        } else if (viewPager.getCurrentItem() == 1) {
            // A null group list counts as not all selected.
            allSelected = sectionAdapter.getData() != null && count >= sectionAdapter.getData().size() && selectionManager.isAllSelected(sectionAdapter.getData());
        } else {
            allSelected = count >= mainAdapter.getSelectableCount() && selectionManager.isAllSelected(mainAdapter.getItems());
        }
        setSelectAllState(allSelected);
        mainAdapter.notifyDataChanged();
        listAdapter.notifyDataChanged();
    }

    @Override
    public void resetSelectionTitle(boolean needResetAdapters) {
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(R.string.selected_count, 0));
        } else {
            titleView.setText(getString(R.string.add_private_album_title, albumName));
        }
        selectAllButton.setSelected(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_privacy;
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    /**
     * Event bus handler: a CancelLockEvent closes this screen.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivacy();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        selectAllButton = findViewById(R.id.iv_select_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        tabStrip = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        loadingView = findViewById(R.id.loading_view);
        // The loading animation plays until showMainGallery stops it once the first load has been
        // applied.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        initViews();
    }

    private void initViews() {
        albumName = getIntent().getStringExtra("key_album");
        // The same empty-album rule as in updateSelectionCount sets the starting title.
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(R.string.selected_count, 0));
        } else {
            titleView.setText(getString(R.string.add_private_album_title, albumName));
        }

        galleryView = new GalleryRecyclerView(this);
        // The grid stays hidden until its data is set and scrolled, so the user never sees an
        // empty or unscrolled grid.
        galleryView.setVisibility(View.GONE);
        listView = new GalleryRecyclerView(this);

        // Page order matters: index 0 is the grid and index 1 the list, which is the index every
        // getCurrentItem() == 1 check relies on; the titles must follow the same order.
        List<View> views = new ArrayList<>(2);
        views.add(galleryView);
        views.add(listView);

        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.tab_photo_text));
        titles.add(getString(R.string.tab_list_text));
        TabPagerAdapter adapter = new TabPagerAdapter(views, titles);

        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The listener is registered before selectionManager is created below, so a page
                // event at that point must be skipped.
                if (selectionManager != null) {
                    updateSelectionCount(selectionManager.getSelected().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        selectionManager = new SelectionManager();
        selectionManager.addListener(this);

        //图片
        mainAdapter = new MediaAdapter(this, galleryView, selectionManager);
        // The span count comes from the saved view size setting. The lookup makes a section header
        // fill a whole row: with 4 spans a header takes 4 cells and each item takes 1.
        mainLayoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        mainLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mainAdapter.isHeaderPosition(position) ? mainLayoutManager.getSpanCount() : 1;
            }
        });
        galleryView.setLayoutManager(mainLayoutManager);
        galleryView.setAdapter(mainAdapter);
        galleryView.addItemDecoration(new SectionHeaderDecoration(this, mainAdapter));
        galleryView.addItemDecoration(new SpacingDecoration(2));

        //列表
        sectionAdapter = new FileListAdapter(this, SlideConfig.pageSize);
        gridLayoutManager = new GridLayoutManager(this, SlideConfig.albumSpan);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The group list is shown as a vertical list when isAlbumViewAs is set, and as a grid of
        // SlideConfig.albumSpan columns otherwise.
        if (SettingsPrefs.isAlbumViewAs()) {
            listView.setLayoutManager(linearLayoutManager);
        } else {
            listView.setLayoutManager(gridLayoutManager);
        }
        listView.setAdapter(sectionAdapter);

        // Adapter for the items of one group, shown in the list tab once a group is opened
        listAdapter = new MediaAdapter(this, listView, selectionManager);
        headerDecoration = new SectionHeaderDecoration(this, listAdapter);
        dividerDecoration = new SpacingDecoration(2);
        listDecoration = new SpacingDecoration(DensityUtil.dp2px(this, 8.0F));
        listView.addItemDecoration(listDecoration);
        listLayoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        listLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return listAdapter.isHeaderPosition(position) ? listLayoutManager.getSpanCount() : 1;
            }
        });

        // Runs run() on the pool to load the images and the groups.
        ThreadPools.getPoolExecutor().execute(this);
    }

    private void finishAfterDelay() {
        // Finishes 100 ms later through the pager's message queue rather than at once, once a
        // delete has reported back.
        viewPager.postDelayed(this::finish, 100);
    }

    private void finishAfterSelectionDelay() {
        viewPager.postDelayed(this::finish, 100);
    }

    @Override
    public void onBackPressed() {
        // An open preview gets the back press first.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        // Inside an opened group, back returns to the group list. All three decorations are
        // removed before listDecoration is added back, so it is never attached twice. When page 0
        // is showing, back leaves the screen even if a group is open on page 1.
        if (showingList && viewPager.getCurrentItem() == 1) {
            showingList = false;
            listView.removeItemDecoration(headerDecoration);
            listView.removeItemDecoration(dividerDecoration);
            listView.removeItemDecoration(listDecoration);
            listView.addItemDecoration(listDecoration);
            if (SettingsPrefs.isAlbumViewAs()) {
                listView.setLayoutManager(linearLayoutManager);
            } else {
                listView.setLayoutManager(gridLayoutManager);
            }
            listView.setAdapter(sectionAdapter);
            if (selectionManager != null) {
                updateSelectionCount(selectionManager.getSelected().size());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Select-all toggles only the collection on screen, but clearing calls clearSelection,
        // which drops picks made in any tab too.
        if (id == R.id.iv_select_all) {
            if (showingList && viewPager.getCurrentItem() == 1) {
                selectionManager.setSelectedAll(listAdapter.getItems(), !selectionManager.isAllSelected(listAdapter.getItems()));
                listAdapter.notifyDataChanged();
            } else if (viewPager.getCurrentItem() == 1 && selectionManager.isAllSelected(sectionAdapter.getData())) {
                selectionManager.clearSelection();
                mainAdapter.notifyDataChanged();
            } else if (viewPager.getCurrentItem() == 1 && !selectionManager.isAllSelected(sectionAdapter.getData())) {
                selectionManager.setSelectedAll(sectionAdapter.getData(), true);
                mainAdapter.notifyDataChanged();
            } else if (selectionManager.isAllSelected(mainAdapter.getItems())) {
                selectionManager.clearSelection();
                mainAdapter.notifyDataChanged();
            } else {
                selectionManager.setSelectedAll(mainAdapter.getItems(), true);
                mainAdapter.notifyDataChanged();
            }
        } else if (id == R.id.iv_delete) {
            // With nothing selected only a toast is shown. Otherwise the album name decides
            // between deleteMedia and deleteAlbum, and both callbacks close the screen after the
            // 100 ms delay.
            if (selectionManager.getSelected().isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.selected_no_file));
            } else {
                if (TextUtils.isEmpty(albumName)) {
                    deleteMedia(selectionManager.getSelected(), this::finishAfterDelay);
                } else {
                    deleteAlbum(albumName, selectionManager.getSelected(), true, this::finishAfterSelectionDelay);
                }
            }
        }
    }

    @Override
    public void run() {
        LoadResult loadResult = new LoadResult();
        loadResult.images = DBManager.getInstance().queryAllImages();
        loadResult.videos = MediaLoader.getAlbumGroups(this, SlideConfig.DATA_TYPE_DEFAULT);
        runOnUiThread(() -> applyLoadResult(loadResult));
    }

    private void applyLoadResult(LoadResult loadResult) {
        applyLoadedData(loadResult);
    }

    private void applyLoadedData(LoadResult loadResult) {
        mainAdapter.setData(loadResult.images);
        sectionAdapter.setData(loadResult.videos);
        // Two posts run in queue order, so the scroll is requested before the grid is revealed.
        galleryView.post(this::scrollMainToEnd);
        galleryView.post(this::showMainGallery);
    }

    private void scrollMainToEnd() {
        // With isPicReverse set, the grid jumps to the last position (itemCount - 1, e.g. 119 for
        // 120 items); otherwise to the first.
        galleryView.scrollToPosition(SettingsPrefs.isPicReverse() ? mainAdapter.getItemCount() - 1 : 0);
    }

    private void showMainGallery() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        galleryView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches page 1 to one group's items. The view is hidden during the swap. Removing all three
     * decorations first keeps repeated calls from stacking them. Header and divider go on with the
     * header-aware grid, and the title and select-all state are refreshed against the new items.
     */
    private void showListContent(List list) {
        showingList = true;
        listView.setVisibility(View.GONE);
        listAdapter.setData(list);
        listView.removeItemDecoration(listDecoration);
        listView.removeItemDecoration(headerDecoration);
        listView.removeItemDecoration(dividerDecoration);
        listView.addItemDecoration(headerDecoration);
        listView.addItemDecoration(dividerDecoration);
        listView.setLayoutManager(listLayoutManager);
        listView.setAdapter(listAdapter);
        listView.post(this::scrollListToEnd);
        if (selectionManager != null) {
            updateSelectionCount(selectionManager.getSelected().size());
        }
    }

    private void scrollListToEnd() {
        // Same reverse rule as the main grid. The list is shown again only after the scroll, so
        // the first frame is already at the chosen end.
        listView.scrollToPosition(SettingsPrefs.isPicReverse() ? listAdapter.getItemCount() - 1 : 0);
        listView.setVisibility(View.VISIBLE);
    }
}
