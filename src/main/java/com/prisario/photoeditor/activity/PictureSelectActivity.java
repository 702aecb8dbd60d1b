/*
 * Lets the user pick photos and hands them to an editor or back to the caller. A tab pager holds
 * an all-photos grid and an album list, and a separate album grid is shown over it. Photo queries
 * run on a thread pool and their results are applied on the UI thread, for album contents through
 * AlbumPhotosLoader and PhotosApplier. One SelectedPhotoManager holds the selection, is shared by
 * all three photo adapters and calls onSelectChanged on each change. Before leaving for an editor
 * the page, album and scroll position are saved; on return restoreAlbum and restoreScrollPosition
 * bring them back.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.OriginalPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.myview.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.myview.recycler.touch.ItemMoveListener;
import com.prisario.photoeditor.myview.recycler.touch.ItemTouchHelperCallback;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.DensityUtil;
import com.lb.library.ValueStore;
import com.lb.library.ToastUtil;

import java.util.ArrayList;

import image.photoedit.photogallery.R;
import lib.photo.editor.adapter.AlbumAdapter;
import lib.photo.editor.adapter.PhotoAdapter;
import lib.photo.editor.adapter.SelectedPhotoAdapter;
import lib.photo.editor.adapter.SelectedPhotoManager;
import lib.photo.editor.adapter.ViewPagerAdapter;
import lib.photo.editor.model.cache.MediaChangeWatcher;
import lib.photo.editor.model.cache.PhotoCache;
import lib.photo.editor.preview.PhotoPreviewHelper;
import core.app.editor.util.ConfigManager;
import lib.photo.editor.util.EditorLauncher;
import lib.photo.editor.util.MediaQuery;
import com.prisario.gallery.actions.executor.ThreadPools;

public class PictureSelectActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoManager.OnSelectChangedListener {
    /**
     * -1 when the intent has no MODULE_ID extra. 1 gives the grid collage flow with an 18-photo
     * limit, 2 the free style flow, and 0 launches the editor directly in single-photo mode.
     */
    int moduleId;
    Toolbar toolbar;
    /**
     * Package-visible so that PhotosApplier can fill, show and scroll this album grid.
     */
    RecyclerView albumRecycler;
    private ViewPager viewPager;
    private RecyclerView selectedRecycler;

    private SelectedPhotoAdapter selectedAdapter;
    PhotoAdapter albumPhotoAdapter;
    private GridLayoutManager albumLayoutManager;
    private GridLayoutManager galleryLayoutManager;
    private PhotoAdapter galleryAdapter;
    private SelectedPhotoManager photoManager;
    private AlbumAdapter albumAdapter;
    private Album currentAlbum;
    private String openGroupName;
    private AppCompatImageView hintImage;
    private PhotoPreviewHelper pickerHelper;
    private TextView selectCountText, confirmButton;
    /**
     * -1 without an OPEN_KEY extra; only the values 0 and 1 are passed on to the grid collage.
     */
    private int openKey;
    private String action;
    /**
     * Applies the offset saved by saveScrollPosition to whichever grid is on screen, the album
     * grid if shown, else the all-photos grid. It does nothing until both values have been stored
     * once.
     */
    final void restoreScrollPosition() {
        Object lastOffset = ValueStore.get("RecyclerView_lastOffset", false);
        Object lastPosition = ValueStore.get("RecyclerView_lastPosition", false);
        if (lastPosition != null && lastOffset != null) {
            GridLayoutManager layoutManager = albumRecycler.isShown() ? albumLayoutManager : galleryLayoutManager;
            // The stored values come back as objects and are unboxed to int here, so they must
            // have been put as ints.
            int offset = (int) lastOffset;
            layoutManager.scrollToPositionWithOffset((int) lastPosition, offset);
        }
    }

    /**
     * Reopens the saved tab without animation, then reloads the saved album if one was stored. An
     * empty string means saveSelectionState ran while the album grid was hidden, so no album is
     * reopened.
     */
    private void restoreAlbum(boolean restorePosition) {
        viewPager.setCurrentItem(ConfigManager.getInstance().getSelectPage(), false);
        String albumJson = ConfigManager.getInstance().getSelectAlbum();
        if (!albumJson.equals("")) {
            loadAlbum(new Gson().fromJson(albumJson, Album.class), false, restorePosition);
        }
    }
    /**
     * Takes the first attached child of the visible grid and records its adapter position and its
     * top edge in pixels. With no children nothing is saved.
     */
    private void saveScrollPosition() {
        RecyclerView.LayoutManager layoutManager = albumRecycler.isShown() ? albumLayoutManager : galleryLayoutManager;
        View childAt = layoutManager.getChildAt(0);
        if (childAt != null) {
            int top = childAt.getTop();
            int position = (albumRecycler.isShown() ? albumLayoutManager : galleryLayoutManager).getPosition(childAt);
            // A list resting at position 0 with offset 0 writes nothing, so the values from an
            // earlier save stay in the store.
            if (top != 0 || position != 0) {
                ValueStore.put("RecyclerView_lastOffset", top);
                ValueStore.put("RecyclerView_lastPosition", position);
            }
        }
    }
    /**
     * Stores the current tab, and the current album as JSON only while the album grid is shown.
     * Otherwise it stores an empty string, which restoreAlbum reads as no album.
     */
    private void saveSelectionState() {
        ConfigManager.getInstance().setSelectPage(viewPager.getCurrentItem());
        ConfigManager configManager;
        String str;
        if (albumRecycler.isShown()) {
            configManager = ConfigManager.getInstance();
            str = new Gson().toJson(currentAlbum);
        } else {
            configManager = ConfigManager.getInstance();
            str = "";
        }
        configManager.setSelectAlbum(str);
    }
    /**
     * Checks the selection limit, readability and aspect ratio before accepting a file path. In
     * single-pick mode it then leaves the screen; otherwise it appends the photo to the shared
     * selection.
     */
    public void addPhoto(String str) {
        // the collage module allows up to 18 photos, the others 9
        if (photoManager.getSelectedPhotos().size() >= (moduleId == 1 ? 18 : 9)) {
            ToastUtil.showToast(this, String.format(getString(R.string.select_limit_format), (moduleId == 1 ? 18 : 9)));
            return;
        }
        // inJustDecodeBounds reads only the image size without allocating pixels. A width or
        // height of 0 or less means the file could not be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            ToastUtil.showToast(this, R.string.image_load_failed);
            return;
        }
        // reject images that are too narrow or too wide
        float ratio = (float) options.outWidth / options.outHeight;
        // For example, 3000x1000 gives 3.0 and is accepted, while 4000x1000 gives exactly 4.0 and
        // is rejected, as is its portrait mirror at 0.25.
        if (ratio <= 0.25f || ratio >= 4.0f) {
            ToastUtil.showToast(this, R.string.unsupported_ratio);
            return;
        }
        Photo photo = new Photo(str, options.outWidth, options.outHeight);
        if (action != null && action.equals("PICTURE_SELECT_ACTIVITY_SELECT_ONE")) {
            // State is saved before leaving so that returning to this screen can reopen the same
            // album and scroll offset.
            saveSelectionState();
            saveScrollPosition();
            if (moduleId == 0) {
                // The double-click guard stops a second tap from starting the editor twice;
                // request code 2 is not handled in onActivityResult.
                if (!UiUtils.isFastDoubleClick()) {
                    EditorLauncher.launch(this, Uri.parse("file://" + str), 2);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("PHOTO_DATUM", photo);
                // the editors' one-photo requests read the picked photo as the gallery's entity
                ImageEntity picked = new ImageEntity();
                picked.setPath(str);
                intent.putExtra("key_selected_photo", picked);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // The manager notifies onSelectChanged, which refreshes the counters and adapters. The
            // strip then scrolls toward its end to show the new photo.
            photoManager.addPhoto(photo);
            selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount());
        }
    }

    public void updatePreview(ArrayList<OriginalPhoto> arrayList, int i2) {
        pickerHelper.show(arrayList, i2);
    }

    public void setPreviewTitle(String str) {
        toolbar.setTitle(str);
        hintImage.setVisibility(View.VISIBLE);
        hintImage.setImageResource(moduleId == 0 ? R.drawable.ic_preview_edit : R.drawable.ic_preview_select);
    }

    /**
     * A null album is ignored. currentAlbum is set at once, before the background query finishes,
     * so saveSelectionState and onBackPressed already see the new album.
     */
    public void loadAlbum(Album album, boolean scrollToTop, boolean restorePosition) {
        if (album == null) {
            return;
        }
        currentAlbum = album;
        ThreadPools.getPoolExecutor().execute(new AlbumPhotosLoader(this, album, scrollToTop, restorePosition));
    }

    /**
     * Queries every photo on a pool thread and caches the list, then updates the gallery, the
     * album list and the selection on the UI thread. If the album grid is open, its album is
     * reloaded in parallel by a separate task.
     */
    public void reloadPhotos() {
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<OriginalPhoto> photos = MediaQuery.queryAllPhotos(getContentResolver());
                PhotoCache.getInstance().setPhotos(photos);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        galleryAdapter.setPhotos(photos);
                        albumAdapter.refreshAlbums();
                        // syncPhotos is handed the fresh full list, so the selection is checked
                        // against the photos currently present.
                        photoManager.syncPhotos(photos);
                    }
                });
            }
        });
        if (albumRecycler.isShown()) {
            loadAlbum(currentAlbum, false, false);
        }
    }

    @Override
    public void onSelectChanged(int count) {
        selectCountText.setText(String.format(getString(R.string.select_count_format), photoManager.getSelectedPhotos().size(), (moduleId == 1 ? 18 : 9)));
        // An empty selection shows the disabled confirm background; the click handler also checks
        // the size itself.
        confirmButton.setBackgroundResource(photoManager.getSelectedPhotos().size() == 0 ? R.drawable.bg_confirm_disabled : R.drawable.bg_confirm_enabled);
        galleryAdapter.refreshSelection();
        albumPhotoAdapter.refreshSelection();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 17: grid collage, 18: free style; result 33 closes the whole flow
        if ((requestCode == 17 || requestCode == 18) && resultCode == RESULT_OK) {
            // The editor returns its possibly edited photo list, which replaces the selection
            // before the saved album and scroll position are restored.
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("PHOTO_DATUM");
            photoManager.updatePhotos(parcelableArrayListExtra);
            selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount());
            restoreAlbum(true);
        } else if (resultCode == 33) {
            setResult(33);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: first the preview, then the album grid, and only then
        // the activity. Closing the preview puts back the title that matches the view underneath
        // it.
        if (pickerHelper.isShowing()) {
            pickerHelper.hide();
            if (albumRecycler.isShown()) {
                toolbar.setTitle(currentAlbum.getName());
            } else {
                toolbar.setTitle(R.string.select_title);
            }
            hintImage.setVisibility(View.INVISIBLE);
        } else if (albumRecycler.isShown()) {
            albumRecycler.setVisibility(View.GONE);
            toolbar.setTitle(R.string.select_title);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_clear) {
            if (photoManager.getSelectedPhotos().size() > 0) {
                photoManager.clearPhotos();
            }
        } else if (id == R.id.select_confirm) {
            if (photoManager.getSelectedPhotos().size() > 0) {
                // Each branch starts its editor with a request code that onActivityResult
                // recognizes. Any other moduleId starts nothing but still saves the state below.
                if (moduleId == 1) {
                    Intent intent = new Intent(this, GridCollageActivity.class);
                    intent.putParcelableArrayListExtra("PHOTO_DATUM", photoManager.getSelectedPhotos());
                    // Only the open key values 0 and 1 are forwarded together with the group name.
                    // The default -1 sends neither extra.
                    if (openKey == 0) {
                        intent.putExtra("OPEN_KEY", 0);
                        intent.putExtra("OPEN_GROUP_NAME", openGroupName);
                    }
                    if (openKey == 1) {
                        intent.putExtra("OPEN_KEY", 1);
                        intent.putExtra("OPEN_GROUP_NAME", openGroupName);
                    }
                    startActivityForResult(intent, 17);
                    overridePendingTransition(0, 0);
                } else if (moduleId == 2) {
                    // Free style is started by class name rather than by class reference.
                    Intent intent2 = new Intent().setClassName(this, "com.prisario.photoeditor.activity.FreeStyleActivity");
                    intent2.putParcelableArrayListExtra("PHOTO_DATUM", photoManager.getSelectedPhotos());
                    startActivityForResult(intent2, 18);
                    overridePendingTransition(0, 0);
                }
                saveSelectionState();
                saveScrollPosition();
            }
        } else if (id == R.id.preview_select) {
            // The limit is checked here as well as in addPhoto, so the toast appears even when no
            // preview is open.
            if (photoManager.getSelectedPhotos().size() >= (moduleId == 1 ? 18 : 9)) {
                ToastUtil.showToast(this, String.format(getString(R.string.select_limit_format), (moduleId == 1 ? 18 : 9)));
                return;
            }
            if (pickerHelper.isShowing()) {
                addPhoto(pickerHelper.getCurrentPath());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the watcher started in onPause and drops this activity's registration made in
        // initView.
        MediaChangeWatcher.getInstance().stopWatching(this);
        MediaChangeWatcher.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Media changes are only tracked while this screen is in the background. onResume stops
        // the tracking and reloads if anything changed.
        MediaChangeWatcher.getInstance().startWatching(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaChangeWatcher.getInstance().stopWatching(this);
        if (mediaChanged) {
            reloadPhotos();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_select;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        action = getIntent().getAction();
        moduleId = getIntent().getIntExtra("MODULE_ID", -1);
        openKey = getIntent().getIntExtra("OPEN_KEY", -1);
        openGroupName = getIntent().getStringExtra("OPEN_GROUP_NAME");
        photoManager = new SelectedPhotoManager();
        photoManager.setOnSelectChangedListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        hintImage = (AppCompatImageView) findViewById(R.id.preview_select);
        hintImage.setOnClickListener(this);
        int integer = getResources().getInteger(R.integer.photo_columns);
        int spacing = DensityUtil.dp2px(this, 1.0f);
        RecyclerView photoRecycler = (RecyclerView) getLayoutInflater().inflate(R.layout.layout_recycler_view, null);
        // Orientation 1 is vertical. The column count comes from resources and is shared with the
        // album grid so both grids lay out alike.
        galleryLayoutManager = new GridLayoutManager(this, integer, 1, false);
        photoRecycler.setLayoutManager(galleryLayoutManager);
        photoRecycler.addItemDecoration(new SpaceItemDecoration(spacing, true, true));
        PhotoAdapter photoAdapter = new PhotoAdapter(this, photoManager);
        galleryAdapter = photoAdapter;
        photoRecycler.setAdapter(photoAdapter);
        // The gallery first shows whatever PhotoCache already holds, until reloadPhotos replaces
        // it with a fresh query.
        galleryAdapter.setPhotos(PhotoCache.getInstance().getPhotos());
        RecyclerView albumListRecycler = (RecyclerView) getLayoutInflater().inflate(R.layout.layout_recycler_view, null);
        albumListRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        AlbumAdapter albumAdapter = new AlbumAdapter(this);
        this.albumAdapter = albumAdapter;
        albumListRecycler.setAdapter(albumAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout.setupWithViewPager(viewPager);
        // The order of pages matches the tab titles: page 0 is all photos and page 1 is the album
        // list. The saved select page refers to this order.
        ArrayList<View> pages = new ArrayList<>();
        pages.add(photoRecycler);
        pages.add(albumListRecycler);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.tab_photos));
        titles.add(getString(R.string.tab_albums));
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        albumRecycler = (RecyclerView) findViewById(R.id.album_recycler);
        albumLayoutManager = new GridLayoutManager(this, integer, 1, false);
        albumRecycler.setLayoutManager(albumLayoutManager);
        albumRecycler.addItemDecoration(new SpaceItemDecoration(spacing, true, true));
        albumPhotoAdapter = new PhotoAdapter(this, photoManager);
        albumRecycler.setAdapter(albumPhotoAdapter);
        selectedRecycler = (RecyclerView) findViewById(R.id.selected_recycler);
        // Orientation 0 makes the selected strip horizontal.
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        SelectedPhotoAdapter selectedPhotoAdapter = new SelectedPhotoAdapter(this, photoManager);
        selectedAdapter = selectedPhotoAdapter;
        selectedRecycler.setAdapter(selectedPhotoAdapter);
        // drag to reorder the selected photos
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                photoManager.movePhoto(fromPosition, toPosition);
                // Returning true reports the drag as accepted so the item keeps moving.
                return true;
            }
        }));
        itemTouchHelper.attachToRecyclerView(selectedRecycler);
        selectCountText = (TextView) findViewById(R.id.select_count);
        selectCountText.setText(String.format(getString(R.string.select_count_format), 0, (moduleId == 1 ? 18 : 9)));
        confirmButton = (TextView) findViewById(R.id.select_confirm);
        confirmButton.setOnClickListener(this);
        View selectionPanel = findViewById(R.id.selection_panel);
        View selectionHeader = findViewById(R.id.selection_header);
        View clearView = findViewById(R.id.select_clear);
        clearView.setOnClickListener(this);
        // Single-pick mode hides all selection controls, since a tap on a photo leaves the screen
        // at once.
        if (action != null && action.equals("PICTURE_SELECT_ACTIVITY_SELECT_ONE")) {
            selectionPanel.setVisibility(View.GONE);
            selectionHeader.setVisibility(View.GONE);
            selectedRecycler.setVisibility(View.GONE);
            clearView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            selectCountText.setVisibility(View.GONE);
        }
        pickerHelper = new PhotoPreviewHelper(this);
        // Passed paths go through addPhoto one at a time, so they meet the same limit and ratio
        // checks. Once the limit is reached, each further path only shows a toast.
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("SELECTED_PATH");
        if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
            for (String str : stringArrayListExtra) {
                addPhoto(str);
            }
        }
        // Restores without the saved scroll offset, although PhotosApplier still restores it when
        // no MODULE_ID was given.
        restoreAlbum(false);
        reloadPhotos();
        MediaChangeWatcher.getInstance().register(this);
    }

    @Override
    protected boolean showToolbar() {
        return true;
    }
}
