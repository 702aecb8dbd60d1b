/*
 * Shows a read-only vertical list of photo albums using BaseAlbumPage's load cycle. attach
 * registers for events and requests a load, and loadData builds the group list off the UI thread.
 * onDataLoaded then hands that list to the adapter. Folder albums come from the database and are
 * joined by the non-empty summary groups, then sorted, with the video group taken back out.
 * Selection, back and click callbacks do nothing on this page, and sort, image and configuration
 * events trigger a reload or a relayout.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.adapter.AlbumListAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.ads.GroupSelector;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.ads.SelectionListener;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.SortTypeChangeEvent;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

import java.util.List;

public final class AlbumBrowsePage extends BaseAlbumPage implements SelectionListener {
    private GroupSelector selectionManager;
    private AlbumListAdapter adapter;
    private GalleryRecyclerView recyclerView;

    public AlbumBrowsePage(BaseActivity activity) {
        super(activity);
        // Inflated without a parent; BaseAlbumPage.attach adds the page view to its container
        // later.
        this.pageView = activity.getLayoutInflater().inflate(R.layout.layout_album_page_item, null);
        this.recyclerView = (GalleryRecyclerView) this.pageView.findViewById(R.id.recyclerview);
        // Hides the new-album entry, so this page offers no way to create an album.
        this.pageView.findViewById(R.id.new_album_view).setVisibility(View.GONE);
        View emptyView = this.pageView.findViewById(R.id.empty_view);
        TextView emptyMessage = emptyView.findViewById(R.id.empty_message);
        TextView emptyInfo = emptyView.findViewById(R.id.empty_message_info);
        emptyMessage.setText(activity.getString(R.string.image_no_items));
        emptyInfo.setText(activity.getString(R.string.image_no_items_info));
        // The empty-state view, with its no-items texts set just above, is handed to the recycler
        // view.
        this.recyclerView.setEmptyView(emptyView);
        this.recyclerView.setHasFixedSize(false);
        // Pads the list by 2dp on every side, converted to pixels for this screen by
        // DensityUtil.dp2px.
        int dp2 = DensityUtil.dp2px(activity, 2.0F);
        this.recyclerView.setPadding(dp2, dp2, dp2, dp2);
        this.recyclerView.addItemDecoration(new SpacingDecoration(4));
        // Must run after recyclerView is assigned, because refreshLayout sets its layout manager.
        refreshLayout();
        this.selectionManager = new GroupSelector();
        // Unlike AlbumPage, no ItemTouchHelper or recycler view is passed to the adapter, and the
        // page attaches no drag helper.
        this.adapter = new AlbumListAdapter(activity, null, null, this.selectionManager);
        this.adapter.setHasStableIds(false);
        this.recyclerView.setAdapter(this.adapter);
        // The listener is set last, and its callbacks are empty on this page.
        this.selectionManager.setListener(this);
    }

    /**
     * Always a single vertical list; it runs again on every ConfigChangeEvent so the layout
     * manager is rebuilt after a configuration change.
     */
    private void refreshLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public final void detach() {
        // Unregisters before super.detach, so events stop requesting reloads for a page that is
        // being removed.
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public final void attach(ViewGroup parent) {
        // Registers before super.attach, which starts the first load, so changes posted right
        // after attaching also cause a reload.
        EventBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    protected final void onDataLoaded(Object data) {
        // Runs on the UI thread through UiDataRunnable with the list returned by loadData, and
        // only while the page is attached.
        this.adapter.setGroups((List) data);
    }

    @Override
    protected final Object loadData() {
        List<GroupEntity> groupArrayList = DBManager.getInstance().queryPhotoAlbums();
        GroupEntity screenshotGroup = new GroupEntity(5, this.activity.getString(R.string.screenshot), this.activity.getString(R.string.screenshot));
        GroupEntity fastAccessGroup = new GroupEntity(1, this.activity.getString(R.string.my_favorite), this.activity.getString(R.string.my_favorite));
        GroupEntity videoGroup = new GroupEntity(2, this.activity.getString(R.string.video), this.activity.getString(R.string.video));
        GroupEntity collageGroup = new GroupEntity(3, this.activity.getString(R.string.collages), this.activity.getString(R.string.collages));
        GroupEntity addressGroup = new GroupEntity(4, this.activity.getString(R.string.address), this.activity.getString(R.string.address));
        // Each summary group is filled from the database by its type number, and this sets the
        // count tested below.
        DBManager.getInstance().loadGroupSummary(1, fastAccessGroup);
        DBManager.getInstance().loadGroupSummary(3, collageGroup);
        DBManager.getInstance().loadGroupSummary(2, videoGroup);
        DBManager.getInstance().loadGroupSummary(4, addressGroup);
        DBManager.getInstance().loadGroupSummary(5, screenshotGroup);
        // Only groups with at least one item are added; empty summary groups stay off the list.
        if (fastAccessGroup.getCount() > 0) {
            groupArrayList.add(fastAccessGroup);
        }
        if (videoGroup.getCount() > 0) {
            groupArrayList.add(videoGroup);
        }
        if (collageGroup.getCount() > 0) {
            groupArrayList.add(collageGroup);
        }
        if (addressGroup.getCount() > 0) {
            groupArrayList.add(addressGroup);
        }
        if (screenshotGroup.getCount() > 0) {
            groupArrayList.add(screenshotGroup);
        }
        // Sorts the merged list in place, then removes the video group, so it never shows here
        // even when it has items. The remove call does nothing when the video group was not added.
        MediaLoader.getInstance().sortGroups(groupArrayList);
        groupArrayList.remove(videoGroup);
        return groupArrayList;
    }

    @Override
    public final void onSelectionModeChanged(boolean isSelect) {
    }

    @Override
    public final void onSelectedCountChanged(int selectedCount) {

    }

    @Override
    public final boolean onBackPressed() {
        return false;
    }

    @Override
    public final void onClick(View view) {
    }

    @Subscribe
    public final void onConfigChange(ConfigChangeEvent configChangeEvent) {
        refreshLayout();
    }

    @Subscribe
    public final void onDataChange(ImageSelectEvent imageSelectEvent) {
        // Image selection, image changes and sort changes each reload the whole list off the UI
        // thread.
        requestLoad();
    }

    @Subscribe
    public final void onDataChange(ImageChangedEvent imageChangedEvent) {
        requestLoad();
    }

    @Subscribe
    public final void onSortTypeChange(SortTypeChangeEvent sortTypeChangeEvent) {
        requestLoad();
    }
}
