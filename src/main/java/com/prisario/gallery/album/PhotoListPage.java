/*
 * Shows all images grouped by date in a grid with full-width section headers, loaded from the
 * database and reloaded when selection, hide, image-change or resume events arrive. The
 * constructor builds the view, grid and adapter, and the event handlers call requestLoad.
 * PhotoListSpanLookup and PhotoListScroller read this page's package-private fields. The
 * reloadRequired flag decides whether a finished load ends with a posted scroll or only installs
 * the empty view.
 */
package com.prisario.gallery.album;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.adapter.GroupedImageAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.HideEvent;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.PositionEvent;
import com.prisario.gallery.module.event.ResumeEvent;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;

import image.photoedit.photogallery.R;

import java.util.List;

public final class PhotoListPage extends BaseAlbumPage {

    GalleryRecyclerView recyclerView;
    GroupedImageAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Starts true so the first finished load scrolls once through PhotoListScroller, which resets
     * it; hide, image-change and resume events set it again.
     */
    boolean reloadRequired = true;
    View emptyView;

    public PhotoListPage(BaseActivity activity) {
        super(activity);
        pageView = this.activity.getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        recyclerView = (GalleryRecyclerView) pageView.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        // Stays GONE here; the empty view is handed to the list only after a load finishes, either
        // in onDataLoaded or in the scroller.
        recyclerView.setVisibility(View.GONE);
        emptyView = pageView.findViewById(R.id.empty_view);
        TextView emptyMessage = (TextView) emptyView.findViewById(R.id.empty_message);
        TextView emptyMessageInfo = (TextView) emptyView.findViewById(R.id.empty_message_info);
        emptyMessage.setText(this.activity.getString(R.string.image_no_items));
        emptyMessageInfo.setText(this.activity.getString(R.string.image_no_items_info));
        // The column count comes from the saved view-size setting; later changes go to this same
        // manager, whose span count the span lookup reads for headers.
        layoutManager = new GridLayoutManager(this.activity, UiUtils.getSpanCount(this.activity, SettingsPrefs.getInstance().getViewSize()));
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new PhotoListSpanLookup(this));
        if (adapter == null) {
            adapter = new GroupedImageAdapter(this.activity);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this.activity, adapter));

    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        // Registered after super.attach and unregistered in detach before super.detach, so event
        // handlers run only while the page is attached.
        EventBus.getInstance().register(this);
    }


    @Override
    protected void onDataLoaded(Object data) {
        adapter.setImageGroups((List) data);
        // The scroll is posted to the view's queue so it runs after setImageGroups has handed the
        // adapter its new groups; the scroller then sets the empty view itself, which is why this
        // branch returns early.
        if (reloadRequired) {
            recyclerView.post(new PhotoListScroller(this));
            return;
        }
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected Object loadData() {
        return DBManager.getInstance().queryImageGroupsByDate();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        layoutManager.setSpanCount(UiUtils.getSpanCount(activity, SettingsPrefs.getInstance().getViewSize()));
    }

    @Subscribe
    public void onDataChange(ImageSelectEvent event) {
        // Selection events reload without setting reloadRequired, so the finished load does not
        // move the scroll position.
        requestLoad();
    }

    @Subscribe
    public void onDataChange(HideEvent event) {
        reloadRequired = true;
        requestLoad();
    }

    @Subscribe
    public void onDataChange(ImageChangedEvent event) {
        reloadRequired = true;
        requestLoad();
    }

    @Subscribe
    public void onSlideModeChange(ResumeEvent event) {
        reloadRequired = true;
        requestLoad();
    }

    @Subscribe
    public void onViewSizeChange(PositionEvent event) {
        // Unlike onConfigChange, the column count comes from the index carried by the event rather
        // than the saved setting; the adapter is told its groups changed after the new count is
        // set.
        layoutManager.setSpanCount(UiUtils.getSpanCount(activity, event.index));
        adapter.notifyGroupsChanged();
    }
}
