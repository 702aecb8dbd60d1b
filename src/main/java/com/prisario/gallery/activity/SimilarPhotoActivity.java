/*
 * Shows groups of similar photos handed over by the scan screen, with every photo preselected for
 * move, copy, share or delete. start stores the group list in ObjectCache under "group_entity".
 * initView copies that list, and setupRecyclerView builds the grid, numbers the groups and shows
 * them at once. Later reloads run loadData, which drops images whose files are gone, removes
 * emptied groups, renumbers the rest and writes the pruned list back to the cache before
 * onDataLoaded refreshes the adapter. Selection changes arrive through SelectionListener2, and
 * ImageSelectEvent posts trigger a reload.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.SettingsPrefs;
import adapter.GroupAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;

import dialog.ConfirmDialog;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.ads.SelectionListener2;

import com.prisario.gallery.module.event.ImageSelectEvent;

import x4.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.actions.ObjectCache;
import p6.SlideConfig;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

public class SimilarPhotoActivity extends BasePreviewActivity implements SelectionListener2 {

    private GroupAdapter adapter;
    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView recyclerView;
    private LottieAnimationView loadingAnimation;
    private View emptyView;
    private GridLayoutManager layoutManager;
    /**
     * Raw list of ImageGroupEntity, which loadData prunes in place.
     */
    private List groups;// List<ImageGroupEntity>
    /**
     * True only until the first onDataLoaded. That call schedules the delayed scroll instead of
     * attaching the empty view directly.
     */
    private boolean initialLoad;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_photo;
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        recyclerView.setLayoutManager(layoutManager);
        // Group headers take a whole row and each photo takes one cell. With a span count of 4, a
        // header spans 4 and a photo spans 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return adapter.isGroupHeader(position) ? SimilarPhotoActivity.this.layoutManager.getSpanCount() : 1;
            }
        });
        if (adapter == null) {
            adapter = new GroupAdapter(this);
            adapter.attach(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionTracker().addListener(this);
        }
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        // Reversed order numbers the groups from the top down, so with 3 groups the titles get 3,
        // 2 and 1. In normal order the names are kept as they came.
        if (SettingsPrefs.isPicReverse()) {
            int index = groups.size();
            for (Object groupObj : groups) {
                ImageGroupEntity group = (ImageGroupEntity) groupObj;
                group.setName(getString(R.string.similar_group_title, index--));
            }
        }
        // The unpruned list is shown straight away, without waiting for loadData. Selecting all
        // then marks every photo, but only when the list is non-empty.
        initialLoad = true;
        onDataLoaded(groups);
        if (groups != null && !groups.isEmpty()) {
            adapter.setAllSelected(true);
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void scrollToTarget() {
        // On the first load the empty view is attached only here, after the scroll has run.
        recyclerView.scrollToPosition(SettingsPrefs.isPicReverse() ? adapter.getItemCount() - 1 : 0);
        recyclerView.setEmptyView(emptyView);
    }

    static GridLayoutManager getLayoutManager(SimilarPhotoActivity activity) {
        return activity.layoutManager;
    }

    static GroupAdapter getAdapter(SimilarPhotoActivity activity) {
        return activity.adapter;
    }

    /**
     * The list travels through ObjectCache instead of an Intent extra, and initView reads it back
     * under the same key.
     */
    public static void start(Context context, List list) {
        Intent intent = new Intent(context, SimilarPhotoActivity.class);
        ObjectCache.put("group_entity", list);
        context.startActivity(intent);
    }

    private void updateSelectButton(boolean allSelected) {
        selectButton.setText(getString(allSelected ? R.string.deselect_all : R.string.select_all));
        selectButton.setSelected(allSelected);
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
    protected List getSelectedItems() {
        return new ArrayList<>(adapter.getSelectionTracker().getSelected());
    }

    @Override
    protected void initBottomBar() {
        // Hide is not offered here. Move, copy, share and delete send their clicks to this
        // activity's onClick.
        bottomBar.findViewById(R.id.bottom_move).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_hide).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.bottom_copy).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_share).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_delete).setOnClickListener(this);
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    @Override
    public void onSelectModeChanged(boolean enter) {
        // Entering or leaving select mode resets the counter and the select-all button, then swaps
        // the toolbar through the flipper and animates the bottom bar in or out.
        selectedCountText.setText(getString(R.string.selected_count, 0));
        selectButton.setText(getString(R.string.select_all));
        selectButton.setSelected(false);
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
    }

    @Override
    public void onSelectedCountChanged(int count) {
        selectedCountText.setText(getString(R.string.selected_count, count));
        // The button reads "deselect all" only when every selectable photo is selected, for
        // example 5 of 5 but not 4 of 5. selectionState keeps the tracker's count for the base
        // class.
        updateSelectButton(count == adapter.getSelectableCount());
        selectionState = adapter.getSelectionTracker().getSelected().size();
    }

    @Override
    protected Object loadData() {
        try {
            // Walks each group's images and removes those whose path normalizes to empty or whose
            // file no longer exists, stepping j back so the next image is not skipped. When a
            // removal leaves the group empty, the group is removed, i steps back and the inner
            // loop ends, so the group that moved into that index is checked next.
            for (int i = 0; i < groups.size(); i++) {
                for (int j = 0; j < ((ImageGroupEntity) groups.get(i)).getImages().size(); j++) {
                    String path = ((ImageEntity) ((ImageGroupEntity) groups.get(i)).getImages().get(j)).getPath();
                    if (TextUtils.isEmpty(PathUtils.normalize(path, true)) || !(new File(path).exists())) {
                        ((ImageGroupEntity) groups.get(i)).getImages().remove(j);
                        j--;
                    }
                    if (((ImageGroupEntity) groups.get(i)).getImages().size() <= 0) {
                        groups.remove(i);
                        i--;
                        break;
                    }
                }
            }
            // Renumbers after pruning so the titles stay consecutive. With 3 groups left, reversed
            // order gives 3, 2, 1 and normal order gives 1, 2, 3.
            for (int i = 0; i < groups.size(); i++) {
                if (SettingsPrefs.isPicReverse()) {
                    ((ImageGroupEntity) groups.get(i)).setName(getString(R.string.similar_group_title, groups.size() - i));
                } else {
                    ((ImageGroupEntity) groups.get(i)).setName(getString(R.string.similar_group_title, i + 1));
                }
            }
        } catch (Exception e) {
        }
        // An exception during pruning is swallowed, and the list as far as it got is still cached
        // and returned. From here on, readers of "group_entity" get the pruned list.
        ObjectCache.put("group_entity", groups);
        return groups;
    }

    @Override
    protected void onDataLoaded(Object data) {
        List groups = (List) data;
        adapter.setGroups(groups);
        // Select mode follows the list: an empty list leaves it and a non-empty list enters it, so
        // the bottom bar stays up while photos remain.
        if (groups.isEmpty() && adapter.getSelectionTracker().isSelectMode()) {
            adapter.exitEditMode();
        } else if (!groups.isEmpty() && !adapter.getSelectionTracker().isSelectMode()) {
            adapter.enterEditMode();
        }
        if (initialLoad) {
            initialLoad = false;
            recyclerView.postDelayed(this::scrollToTarget, 300);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        selectedCountText.setText(getString(R.string.selected_count, adapter.getSelectionTracker().getSelected().size()));
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
    }

    @Override
    protected List getPreviewList() {
        return adapter.getDisplayedImages();
    }

    @Override
    protected void onShare() {
        ShareActivity.start(this, adapter.getDisplayedImages(), adapter.getSelectionTracker());
    }

    @Override
    protected void clearSelectionIfAny() {
    }

    protected boolean isDeleteEnabled() {
        return false;
    }

    @Subscribe
    public void onDataChange(ImageSelectEvent message) {
        // Records the selection count before reloading. The null checks cover an event that
        // arrives before setupRecyclerView has created the adapter.
        if (adapter != null && adapter.getSelectionTracker() != null) {
            selectionState = adapter.getSelectionTracker().getSelected().size();
        }
        reloadData();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // A new ArrayList, so removing groups in loadData does not change the list object the
        // caller passed to start.
        groups = new ArrayList<>((List) ObjectCache.getOrRemove("group_entity", false));
        slidingLayout = findViewById(R.id.sliding_select_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        // The loading animation runs until onDataLoaded cancels and hides it.
        loadingAnimation = findViewById(R.id.loading_view);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        emptyView = findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(getString(R.string.no_similar_photos));
        emptyView.findViewById(R.id.empty_action).setVisibility(View.GONE);
        setupRecyclerView();
    }

    @Override
    public void onBackPressed() {
        // An open preview takes the back press first. Otherwise leaving must be confirmed in a
        // dialog, and its confirm action finishes the screen.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        new ConfirmDialog(this, getString(R.string.tip), getString(R.string.exit_similar_confirm), this::onCloseClick).show();
    }
}
