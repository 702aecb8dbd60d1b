/*
 * Lets the user pick pictures for the album passed in the launching intent. A two-page pager holds
 * a picture grid on page 0 and an album list on page 1, and setGroup can turn page 1 into that
 * album's picture grid. Loading starts on a pool thread from setupViews through run() or from
 * setGroup through loadPicturesTask, and each posts its lists back to the UI thread before any
 * adapter is touched. Both picture adapters share one SelectionManager, which drives the title,
 * the select-all button and the confirm action.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.UiUtils;
import adapter.AlbumAdapter;
import adapter.PictureGridAdapter;
import a5.TabPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.MyViewPager;
import com.prisario.gallery.view.PagerSlidingTabStrip;

import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.ads.SelectionListener2;

import com.prisario.gallery.db.DBManager;

import com.lb.library.DensityUtil;
import ia.ListFilter;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import helper.ImageOps;
import com.prisario.gallery.actions.SettingsPrefs;
import p6.SlideConfig;

import com.prisario.gallery.actions.executor.ThreadPools;

import image.photoedit.photogallery.R;

/**
 * 添加到相册-选择图片
 */
public class AddSelectPictureActivity extends BasePreviewActivity
        implements SelectionListener2, Runnable {

    /**
     * Read from the intent in setupViews and passed unchanged to the database queries, MediaLoader
     * and the album adapter.
     */
    private int dataType;
    /**
     * Album whose pictures fill page 1; setGroup assigns it before queuing loadPicturesTask, which
     * reads it on the pool thread.
     */
    private GroupEntity group;
    /**
     * Album from the launching intent: its bucket name is the title when nothing is selected, and
     * run() and the confirm action both use it.
     */
    private GroupEntity initialGroup;
    private GalleryRecyclerView firstRecycler;
    private GalleryRecyclerView secondRecycler;
    private PictureGridAdapter firstAdapter;
    private GridLayoutManager firstLayoutManager;
    private SelectionManager selectionManager;
    private MyViewPager viewPager;
    private PictureGridAdapter secondAdapter;
    private AlbumAdapter albumAdapter;
    private GridLayoutManager secondLayoutManager;
    private LinearLayoutManager listLayoutManager;
    private GridLayoutManager pictureLayoutManager;
    private SectionHeaderDecoration sectionDecoration;
    private SpacingDecoration gridSpacing;
    private SpacingDecoration listSpacing;
    /**
     * True while page 1 shows an album's pictures rather than the album list; code checks it
     * together with the current page being 1.
     */
    private boolean inSecondTab;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView selectAllButton;
    private PagerSlidingTabStrip tabStrip;
    private LottieAnimationView loadingView;

    /**
     * Queries the pictures of the current group on a pool thread, then hands them to
     * showAlbumPictures on the UI thread, since views may only change there.
     */
    private final Runnable loadPicturesTask = new Runnable() {
        private void deliver(List list) {
            showAlbumPictures(list);
        }

        @Override
        public void run() {
            List pictures = DBManager.getInstance().getGroupPictures(group, dataType);
            runOnUiThread(() -> deliver(pictures));
        }
    };

    /**
     * Groups with id 3 or 2 are removed from the album list in run().
     */
    private static boolean isSystemGroup(GroupEntity entity) {
        return entity.getId() == 3 || entity.getId() == 2;
    }

    /**
     * Carries both lists from the pool thread to the UI thread in one handoff, so the two adapters
     * are filled together.
     */
    static class LoadResult {
        List pictures;
        List albums;
    }

    private void onDataLoaded(LoadResult result) {
        applyLoadedData(result);
    }

    /**
     * Swaps page 1 from the album list to a sectioned picture grid; the recycler stays hidden
     * until the posted reveal has scrolled it, so no jump shows.
     */
    private void showAlbumPictures(List list) {
        inSecondTab = true;
        secondRecycler.setVisibility(View.GONE);
        secondAdapter.setData(list);
        // Removing all three decorations before adding two keeps each one attached at most once,
        // however often this runs.
        secondRecycler.removeItemDecoration(listSpacing);
        secondRecycler.removeItemDecoration(sectionDecoration);
        secondRecycler.removeItemDecoration(gridSpacing);
        secondRecycler.addItemDecoration(sectionDecoration);
        secondRecycler.addItemDecoration(gridSpacing);
        secondRecycler.setLayoutManager(pictureLayoutManager);
        secondRecycler.setAdapter(secondAdapter);
        secondRecycler.post(() -> revealSecondList());
        // The new list changes what "all selected" means, so the title and select-all state are
        // recomputed.
        if (selectionManager != null) {
            onSelectedCountChanged(selectionManager.getSelected().size());
        }
    }

    private void applyLoadedData(LoadResult result) {
        firstAdapter.setData(result.pictures);
        albumAdapter.setData(result.albums);
        // Both posts run in queue order after layout: the scroll is applied first, then the
        // loading animation is swapped for the list.
        firstRecycler.post(() -> scrollFirstToEnd());
        firstRecycler.post(() -> hideLoadingAnimation());
    }

    /**
     * The extra keys must match the ones setupViews reads.
     */
    public static void start(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    private void setupViews() {
        initialGroup = getIntent().getParcelableExtra("group_entity");
        if (initialGroup != null) {
            titleView.setText(getString(R.string.albumTitleFormat, initialGroup.getBucketName()));
        }
        dataType = getIntent().getIntExtra("data_type", SlideConfig.DATA_TYPE_DEFAULT);
        firstRecycler = new GalleryRecyclerView(this);
        // Stays hidden until hideLoadingAnimation, after the loaded data has been scrolled into
        // place.
        firstRecycler.setVisibility(View.GONE);
        secondRecycler = new GalleryRecyclerView(this);
        List recyclers = new ArrayList(2);
        recyclers.add(firstRecycler);
        recyclers.add(secondRecycler);
        List titles = new ArrayList(2);
        titles.add(getString(R.string.pictures));
        titles.add(getString(R.string.albums));
        // Page 0 is the picture grid and page 1 the album list; every currentItem == 1 check
        // relies on this order.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(recyclers, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int v) {
            }

            @Override
            public void onPageScrolled(int v, float vv, int vvv) {
            }

            // Each page has its own meaning of "all selected", so switching pages recomputes the
            // select-all state.
            @Override
            public void onPageSelected(int v) {
                if (selectionManager != null) {
                    AddSelectPictureActivity.this.onSelectedCountChanged(selectionManager.getSelected().size());
                }
            }
        });
        // One manager is shared by both picture adapters, so picks made on either page count
        // together.
        selectionManager = new SelectionManager();
        selectionManager.addListener(this);
        firstAdapter = new PictureGridAdapter(this, firstRecycler, selectionManager);
        firstLayoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        // Section headers take the whole row; with a span count of 4 a header gets span 4 and each
        // picture 1.
        firstLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int v) {
                return firstAdapter.isHeader(v) ? firstLayoutManager.getSpanCount() : 1;
            }
        });
        firstRecycler.setLayoutManager(firstLayoutManager);
        firstRecycler.setAdapter(firstAdapter);
        SectionHeaderDecoration decoration = new SectionHeaderDecoration(this, firstAdapter);
        firstRecycler.addItemDecoration(decoration);
        firstRecycler.addItemDecoration(new SpacingDecoration(2));
        albumAdapter = new AlbumAdapter(this, dataType);
        secondLayoutManager = new GridLayoutManager(this, SlideConfig.albumSpan);
        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The saved album view setting chooses a single-column list or a grid of
        // SlideConfig.albumSpan columns.
        secondRecycler.setLayoutManager(SettingsPrefs.getInstance().isAlbumViewAs() ? listLayoutManager : secondLayoutManager);
        secondRecycler.setAdapter(albumAdapter);
        secondAdapter = new PictureGridAdapter(this, secondRecycler, selectionManager);
        sectionDecoration = new SectionHeaderDecoration(this, secondAdapter);
        gridSpacing = new SpacingDecoration(2);
        // Only the 8 dp list spacing goes on page 1 at first, because the album list shows first;
        // the grid decorations wait for showAlbumPictures.
        listSpacing = new SpacingDecoration(DensityUtil.dpToPx(this, 8.0f));
        secondRecycler.addItemDecoration(listSpacing);
        // Page 1's picture grid needs its own layout manager, since RecyclerView rejects a layout
        // manager already attached to another one.
        pictureLayoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        pictureLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int v) {
                return secondAdapter.isHeader(v) ? pictureLayoutManager.getSpanCount() : 1;
            }
        });
        // Loading starts last, because applyLoadedData fills adapters that exist only after the
        // lines above.
        ThreadPools.getPoolExecutor().execute(this);
    }

    private void revealSecondList() {
        // With reverse order on, the view jumps to the last item (position 49 of 50), otherwise to
        // position 0.
        secondRecycler.scrollToPosition(SettingsPrefs.isPicReverse() ? secondAdapter.getItemCount() - 1 : 0);
        secondRecycler.setVisibility(View.VISIBLE);
    }

    private void scrollFirstToEnd() {
        firstRecycler.scrollToPosition(SettingsPrefs.isPicReverse() ? firstAdapter.getItemCount() - 1 : 0);
    }

    private void hideLoadingAnimation() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        firstRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.addSelectPicture;
    }

    /**
     * The preview pages through the pictures of the tab shown.
     */
    @Override
    protected List getPreviewList() {
        // On the album list page this falls back to page 0's pictures.
        return inSecondTab && viewPager.getCurrentItem() == 1 ? secondAdapter.getPictures() : firstAdapter.getPictures();
    }

    /**
     * The field is set before the task is queued, so the pool thread reads the new album.
     */
    public void setGroup(GroupEntity group) {
        this.group = group;
        ThreadPools.getPoolExecutor().execute(loadPicturesTask);
    }

    @Override
    public void refreshAll() {
        firstAdapter.refresh();
        secondAdapter.refresh();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        if (count == 0) {
            titleView.setText(getString(R.string.albumTitleFormat, initialGroup.getBucketName()));
            selectAllButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.selectedCountFormat, count));
            selectAllButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        boolean allSelected;
        // The three cases are album pictures on page 1, the album list on page 1, and page 0. The
        // count is the whole selection, so count below the list size settles it at once: 3
        // selected of 10 is false without scanning, and isAllSelected confirms otherwise.
        if (inSecondTab && viewPager.getCurrentItem() == 1) {
            allSelected = count >= secondAdapter.getPictureCount() && selectionManager.isAllSelected(secondAdapter.getPictures());
        } else if (viewPager.getCurrentItem() == 1) {
            allSelected = albumAdapter.getGroups() != null && count >= albumAdapter.getGroups().size() && selectionManager.isAllSelected(albumAdapter.getGroups());
        } else {
            allSelected = count >= firstAdapter.getPictureCount() && selectionManager.isAllSelected(firstAdapter.getPictures());
        }
        setSelectAllState(allSelected);
        // Both adapters share the selection, so both redraw their checkmarks.
        firstAdapter.refresh();
        secondAdapter.refresh();
    }

    private void setSelectAllState(boolean selected) {
        selectAllButton.setSelected(selected);
    }

    @Override
    public void onSelectionCleared(boolean isEmptyBefore) {
        titleView.setText(getString(R.string.albumTitleFormat, initialGroup.getBucketName()));
        selectAllButton.setSelected(false);
    }

    @Override
    protected void initView(View v, Bundle arg) {
        // Views are bound before setupViews, which uses the title, pager, tab strip and loading
        // view.
        super.initView(v, arg);
        findViewById(R.id.back).setOnClickListener(this);
        selectAllButton = findViewById(R.id.selectAll);
        selectAllButton.setOnClickListener(this);
        shareButton = findViewById(R.id.confirm);
        shareButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        tabStrip = findViewById(R.id.tabStrip);
        viewPager = findViewById(R.id.viewPager);
        loadingView = findViewById(R.id.loading);
        // The animation plays until hideLoadingAnimation runs after the first load.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        // An open preview takes the back press first.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        // Back from an album's pictures returns page 1 to the album list, restoring the
        // decoration, layout manager and adapter that setupViews gave it.
        if (inSecondTab && viewPager.getCurrentItem() == 1) {
            inSecondTab = false;
            secondRecycler.removeItemDecoration(sectionDecoration);
            secondRecycler.removeItemDecoration(gridSpacing);
            secondRecycler.removeItemDecoration(listSpacing);
            secondRecycler.addItemDecoration(listSpacing);
            secondRecycler.setLayoutManager(SettingsPrefs.getInstance().isAlbumViewAs() ? listLayoutManager : secondLayoutManager);
            secondRecycler.setAdapter(albumAdapter);
            if (selectionManager != null) {
                onSelectedCountChanged(selectionManager.getSelected().size());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.selectAll) {
            if (inSecondTab && viewPager.getCurrentItem() == 1) {
                // Toggles just the pictures of the open album, based on whether they are all
                // selected now.
                selectionManager.setSelectedAll(secondAdapter.getPictures(), !selectionManager.isAllSelected(secondAdapter.getPictures()));
                secondAdapter.refresh();
            } else {
                if (viewPager.getCurrentItem() == 1) {
                    // When every album is already selected, the press calls clearSelection rather
                    // than deselecting only these groups.
                    if (selectionManager.isAllSelected(albumAdapter.getGroups())) {
                        selectionManager.clearSelection();
                    } else {
                        selectionManager.setSelectedAll(albumAdapter.getGroups(), true);
                    }
                } else {
                    if (selectionManager.isAllSelected(firstAdapter.getPictures())) {
                        selectionManager.clearSelection();
                    } else {
                        selectionManager.setSelectedAll(firstAdapter.getPictures(), true);
                    }
                }
                firstAdapter.refresh();
            }
        } else if (id == R.id.confirm) {
            // Confirming needs at least one selected item; otherwise a toast is shown and nothing
            // is shared.
            if (selectionManager.getSelected().isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.selectAtLeastOne));
                return;
            }
            ImageOps.share(this, selectionManager.getSelected(), initialGroup);
        }
    }

    /**
     * Runs on a pool thread. It loads the pictures outside the target bucket and the album list, then drops
     * system groups and the target album.
     */
    @Override
    public void run() {
        LoadResult result = new LoadResult();
        result.pictures = DBManager.getInstance().getBucketPictures(initialGroup.getBucketId(), dataType);
        result.albums = MediaLoader.getAlbumGroups(this, dataType);
        // System groups are dropped before the target album is searched for.
        ListFilter.removeIf(result.albums, item -> isSystemGroup((GroupEntity) item));
        // The target album itself is not offered as a source
        int found = -1;
        // The first album whose path matches the target is removed; the loop stops at that match.
        for (int i = 0; i < result.albums.size(); i++) {
            if (((GroupEntity) result.albums.get(i)).getAlbumPath().equals(initialGroup.getAlbumPath())) {
                found = i;
                break;
            }
        }
        if (found != -1) {
            result.albums.remove(found);
        }
        // Adapters are filled only on the UI thread.
        runOnUiThread(() -> onDataLoaded(result));
    }
}
