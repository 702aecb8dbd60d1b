/*
 * Lets the user pick photos, from all images or from one album at a time, for one of several
 * photo-editor modes chosen by an int type extra, and then opens that editor. An ItemSelector
 * holds the ordered selection and is shared by the all-images grid, the album grid and the
 * draggable selected strip, and its change callback refreshes all three. Images and folders load
 * on a thread pool and are handed back on the UI thread. The start methods pass the initial
 * selection through ObjectCache. A static flag set by the editor's save listener decides whether
 * the editor's result closes this screen.
 */
package com.prisario.gallery.activity;

import a5.FolderListAdapter;
import a5.ImageGridAdapter;
import a5.SelectedStripAdapter;
import a5.TabPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.DragSwipeCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.viewpager.ImagePreviewController;
import com.prisario.gallery.view.PagerSlidingTabStrip;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import com.prisario.gallery.ads.MediaLoader;
import d5.ItemSelector;

import com.prisario.gallery.db.DBManager;

import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import j4.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import k7.PhotoPicker;

import helper.ImageOps;
import com.prisario.gallery.actions.ObjectCache;
import x4.PathUtils;
import p6.SlideConfig;

import com.prisario.gallery.actions.executor.ThreadPools;

import u5.ColorTheme;

import image.photoedit.photogallery.R;

public class CollageSelectActivity extends BaseActivity implements View.OnClickListener, ItemSelector.OnSelectorListener {

    /**
     * Static because CollageListener is parceled into the editor and carries no state, so this
     * flag is its only way back; initView resets it to false.
     */
    private static boolean shouldFinishOnResult;
    /**
     * 1 allows 18 photos and every other value allows 9. Values 1 to 4 pick the editor used on
     * done, and 5 opens a tapped image instead of selecting it.
     */
    private int type;
    private ItemSelector selector;
    private AppCompatImageView ivClose;
    private TextView tvCount;
    private TextView tvDone;
    private ImageGridAdapter gridAdapter;
    private FolderListAdapter foldersAdapter;
    private SelectedStripAdapter selectAdapter;
    private View layoutFolders;
    private ImageGridAdapter groupGridAdapter;
    private RecyclerView rvSelect;
    private TextView tvTitle;
    private ImagePreviewController imagePreviewController;
    private GroupEntity groupEntity;
    /**
     * Either read from ObjectCache at start-up or filled later from the database by
     * loadSelectionTask.
     */
    private List allImages;
    private List selectedImages;

    /**
     * Carries the results of the background load to the UI thread in one object.
     */
    static class LoadedData {
        List folders;
        List images;
    }

    /**
     * Runs on the thread pool. The database is queried for all images only when none were
     * preloaded, and applyLoadedData checks that again on the UI thread before using them.
     */
    private final Runnable loadSelectionTask = new Runnable() {
        @Override
        public void run() {
            LoadedData data = new LoadedData();
            data.folders = MediaLoader.queryAllImages(CollageSelectActivity.this);
            if (allImages == null || allImages.isEmpty()) {
                data.images = DBManager.getInstance().queryAllImages();
            }
            runOnUiThread(() -> applyLoadedData(data));
        }
    };

    /**
     * Reads groupEntity when it runs, so selectGroup sets the field before submitting the task.
     */
    private final Runnable loadImagesTask = new Runnable() {
        @Override
        public void run() {
            final List images = MediaLoader.queryImages(groupEntity, SlideConfig.COLLAGE_QUERY_MODE);
            runOnUiThread(() -> showAlbumImages(images));
        }
    };

    /**
     * Both start methods put the preselected list under the same cache key that initData reads,
     * and use request code 2; they differ only in the type extra, 2 here and 1 in
     * startCollageSelect.
     */
    public static void startFreestyleSelect(Activity activity, List selectedImages) {
        ObjectCache.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 2);
    }

    public static void startCollageSelect(Activity activity, List selectedImages) {
        ObjectCache.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage_select;
    }

    @Override
    protected boolean initData(Bundle bundle) {
        // Type defaults to 1, the 18-photo mode, when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        allImages = (List) ObjectCache.getOrRemove("all_images_data", false);
        selectedImages = (List) ObjectCache.getOrRemove("selected_images_data", false);
        return super.initData(bundle);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // Clears any flag left over from an earlier editor run, since a static field survives this
        // activity.
        shouldFinishOnResult = false;
        selector = new ItemSelector();
        selector.setListener(this);

        CustomToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitle(this, "");
        View toolbarView = getLayoutInflater().inflate(R.layout.layout_collage_select_title, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        toolbarLayout.addToolbarView(toolbarView, layoutParams);

        tvTitle = toolbarView.findViewById(R.id.title_text);
        tvTitle.setText(R.string.select_photos);
        ivClose = toolbarView.findViewById(R.id.preview_select);
        ivClose.setOnClickListener(this);
        // Mode 5 uses this button to open images and hides the bottom selection bar, because
        // nothing is collected in that mode.
        if (type == 5) {
            ivClose.setImageResource(R.drawable.preview_open);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }

        // Six columns in landscape and four in portrait, used for both image grids.
        int columns = ScreenUtils.isLandscape(this) ? 6 : 4;

        GalleryRecyclerView rvImages = new GalleryRecyclerView(this);
        RecyclerView.LayoutManager imageLayout = new GridLayoutManager(this, columns);
        rvImages.setLayoutManager(imageLayout);
        rvImages.addItemDecoration(new SpacingDecoration(DensityUtil.dpToPx(this, 1.0F)));
        // Both grids and the strip get the same selector, so a change made in one view shows in
        // the others.
        gridAdapter = new ImageGridAdapter(this, selector);
        rvImages.setAdapter(gridAdapter);

        GalleryRecyclerView rvFolders = new GalleryRecyclerView(this);
        RecyclerView.LayoutManager folderLayout = new LinearLayoutManager(this);
        rvFolders.setLayoutManager(folderLayout);
        foldersAdapter = new FolderListAdapter(this);
        rvFolders.setAdapter(foldersAdapter);

        ViewPager viewPager = findViewById(R.id.view_pager);
        List<View> pageViews = new ArrayList<>();
        pageViews.add(rvImages);
        pageViews.add(rvFolders);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.photos));
        titles.add(getString(R.string.albums));
        viewPager.setAdapter(new TabPagerAdapter(pageViews, titles));

        PagerSlidingTabStrip slidingTabStrip = findViewById(R.id.tab_strip);
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        slidingTabStrip.setTabTextColors(theme.getThemeColor(), theme.getTextColor());
        slidingTabStrip.setIndicatorColor(theme.getThemeColor());
        slidingTabStrip.setViewPager(viewPager);

        layoutFolders = findViewById(R.id.album_layout);
        GalleryRecyclerView rvGroupImages = findViewById(R.id.album_recycler);
        RecyclerView.LayoutManager groupLayout = new GridLayoutManager(this, columns);
        rvGroupImages.setLayoutManager(groupLayout);
        rvGroupImages.addItemDecoration(new SpacingDecoration(DensityUtil.dpToPx(this, 1.0F)));
        groupGridAdapter = new ImageGridAdapter(this, selector);
        rvGroupImages.setAdapter(groupGridAdapter);

        rvSelect = findViewById(R.id.select_recycler);
        RecyclerView.LayoutManager selectLayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvSelect.setLayoutManager(selectLayout);
        selectAdapter = new SelectedStripAdapter(this, selector);
        rvSelect.setAdapter(selectAdapter);
        // Dragging inside the selected strip reorders the selector itself, so the order passed to
        // the editor follows the strip.
        DragSwipeCallback callback = new DragSwipeCallback((from, to) -> moveItem(from, to));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvSelect);

        tvCount = findViewById(R.id.select_count);
        // Starts at 0 out of 18 for type 1, or 0 out of 9 for the other types.
        tvCount.setText(String.format(getString(R.string.selected_count_format), 0, type == 1 ? 18 : 9));

        tvDone = findViewById(R.id.done_button);
        tvDone.setOnClickListener(this);
        findViewById(R.id.clear_button).setOnClickListener(this);

        imagePreviewController = new ImagePreviewController(this);
        // The selector and every adapter must already exist here, because restoring the selection
        // fires onSelectionChanged.
        restoreSelection();

    }

    private void moveItem(int from, int to) {
        selector.move(from, to);
    }

    /**
     * Mode 5 opens the image and mode 4 deselects an item that is already selected. Otherwise the
     * item is added, unless the limit is reached: with 9 already selected in type 3, the toast is
     * shown and nothing changes. Items on private paths are refused.
     */
    public void toggleImage(ImageEntity entity) {
        if (type == 5) {
            ImageOps.openImage(this, entity);
            return;
        }
        if (PathUtils.isPrivatePath(entity.getPath())) {
            ToastUtil.showToast((this), R.string.private_unsupported);
            return;
        }
        if (type == 4 && selector.contains(entity)) {
            selector.toggleAt(selector.getSelected().indexOf(entity));
        } else {
            if (selector.getSelected().size() >= (type == 1 ? 18 : 9)) {
                ToastUtil.showToast(this, String.format(getString(R.string.select_max_format),
                        type != 1 ? 9 : 18));
                return;
            }
            selector.add(entity);
        }
        // Scrolls the strip to its end so the newest item is visible.
        rvSelect.smoothScrollToPosition(selectAdapter.getItemCount());
    }

    public void restoreSelection() {
        // collage allows up to 18 photos, the other modes 9
        int max = type == 1 ? 18 : 9;
        // Items on private paths are skipped with a toast and don't count. For 20 cached items in
        // type 1, the first 18 valid ones are added, and the next triggers the limit toast and
        // stops the loop.
        if (selectedImages != null) {
            for (ImageEntity e : (List<ImageEntity>) selectedImages) {
                if (PathUtils.isPrivatePath(e.getPath())) {
                    ToastUtil.showToast((this), R.string.private_unsupported);
                    continue;
                }
                if (selector.getSelected().size() < max) {
                    selector.add(e);
                } else {
                    ToastUtil.showToast(this, String.format(getString(R.string.select_max_format),
                        max));
                    break;
                }
            }
        }
        // Preloaded images are shown at once; folders, and images if none were preloaded, arrive
        // from loadSelectionTask.
        if (allImages != null) {
            gridAdapter.setData(allImages);
        }
        ThreadPools.getPoolExecutor().execute(loadSelectionTask);
    }

    @Override
    public void onSelectionChanged(int count) {
        // The count parameter is not used; the text is taken from the selector, for example 3 of
        // 18 in type 1.
        tvCount.setText(String.format(getString(R.string.selected_count_format), selector.getSelected().size(),
                type == 1 ? 18 : 9));
        Drawable drawable;
        // The done background is the disabled drawable at zero, and otherwise the enabled one
        // tinted with the current theme colour.
        if (selector.getSelected().size() == 0) {
            drawable = AppCompatResources.getDrawable(this, R.drawable.select_done_disabled);
        } else {
            drawable = AppCompatResources.getDrawable(this, R.drawable.select_done_enabled);
            drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        }
        tvDone.setBackground(drawable);
        gridAdapter.refresh();
        groupGridAdapter.refresh();
        selectAdapter.notifyDataSetChanged();
    }

    public void showPreview(List imageEntities, int selectIndex) {
        imagePreviewController.show(imageEntities, selectIndex);
        ivClose.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_button) {
            if (selector.getSelected().size() > 0) {
                selector.clear();
            }
        } else if (v.getId() == R.id.done_button) {
            if (selector.getSelected().size() > 0) {
                // Files that no longer exist or are not available are dropped first, so the editor
                // may receive fewer photos than the count shows.
                ArrayList<ImageEntity> selected = new ArrayList<>();
                for (ImageEntity e : (List<ImageEntity>) selector.getSelected()) {
                    if (e.isExists() && PathUtils.isAvailable(e)) {
                        selected.add(e);
                    }
                }
                // Each editor starts with request code 2 and a CollageListener, so a successful
                // save sets shouldFinishOnResult before onActivityResult runs; type 5 has no
                // branch here.
                if (type == 1) {
                    PhotoPicker.collage(this, 2, new CollageParams()
                            .setPhotos(selected).setOutputDir(MediaLoader.outputDir)
                            .setPhotoSaveListener(new CollageListener()));
                } else if (type == 2) {
                    PhotoPicker.freestyle(this, 2, new FreestyleParams()
                            .setPhotos(selected).setOutputDir(MediaLoader.outputDir)
                            .setPhotoSaveListener(new CollageListener()));
                } else if (type == 3) {
                    PhotoPicker.stitch(this, 2, new StitchParams()
                            .setPhotos(selected).setOutputDir(MediaLoader.outputDir)
                            .setPhotoSaveListener(new CollageListener()));
                } else if (type == 4) {
                    PhotoPicker.multiFit(this, 2, new MultiFitParams()
                            .setPhotos(selected).setOutputDir(MediaLoader.outputDir)
                            .setPhotoSaveListener(new CollageListener()));
                }
            }
        } else if (v.getId() == R.id.preview_select) {
            // The limit check runs before toggleImage, so when the limit is reached the previewed
            // image cannot be toggled from here.
            if (selector.getSelected().size() >= (type == 1 ? 18 : 9)) {
                ToastUtil.showToast(this, String.format(getString(R.string.select_max_format), type != 1 ? 9 : 18));
                return;
            }
            toggleImage(imagePreviewController.getCurrentEntity());
        }
    }

    public void setTitleText(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this finishes in two cases: request 2 after the save
        // listener set the flag, whatever the result code, or request 3 with RESULT_OK.
        if (shouldFinishOnResult && requestCode == 2 || requestCode == 3 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, restoring the album name or the default title, then
        // closes the album grid, and only then leaves the screen.
        if (imagePreviewController.isShowing()) {
            imagePreviewController.hide();
            ivClose.setVisibility(View.INVISIBLE);
            setTitleText(layoutFolders.isShown() ? groupEntity.getBucketName() : getString(R.string.select_photos));
        } else if (layoutFolders.isShown()) {
            layoutFolders.setVisibility(View.GONE);
            setTitleText(getString(R.string.select_photos));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null group is ignored; otherwise its images load in the background, and showAlbumImages
     * opens the album grid over the tabs.
     */
    public void selectGroup(GroupEntity entity) {
        if (entity == null) {
            return;
        }
        groupEntity = entity;
        ThreadPools.getPoolExecutor().execute(loadImagesTask);
    }

    private void applyLoadedData(LoadedData data) {
        if (data == null) return;
        foldersAdapter.setData(data.folders);
        // Database results replace the grid only when nothing was preloaded, so cached images are
        // never overwritten.
        if (data.images != null && (allImages == null || allImages.isEmpty())) {
            allImages = data.images;
            gridAdapter.setData(allImages);
        }
    }

    private void showAlbumImages(List images) {
        groupGridAdapter.setData(images);
        if (layoutFolders.getVisibility() != View.VISIBLE) {
            layoutFolders.setVisibility(View.VISIBLE);
        }
        // groupEntity is the album chosen in selectGroup.
        setTitleText(groupEntity.getBucketName());
    }

    /**
     * Given to the editor as a Parcelable with no fields, so parceling writes and restores
     * nothing; a successful save only sets the static finish flag.
     */
    public static class CollageListener implements IPhotoSaveListener {

        public static final Parcelable.Creator<CollageListener> CREATOR = new Parcelable.Creator<CollageListener>() {
            @Override
            public CollageListener createFromParcel(Parcel source) {
                return new CollageListener(source);
            }

            @Override
            public CollageListener[] newArray(int size) {
                return new CollageListener[size];
            }
        };

        protected CollageListener(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public CollageListener() {
        }

        @Override
        public void onSaveSuccess(List list) {
            setShouldFinishOnResult(true);
        }
    }

    private static void setShouldFinishOnResult(boolean finish) {
        CollageSelectActivity.shouldFinishOnResult = finish;
    }
}
