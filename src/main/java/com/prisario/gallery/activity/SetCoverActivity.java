/*
 * Lets the user pick the cover image of one album group. initView reads the group from the intent,
 * builds the grid and hands this activity to a thread pool. run then loads the group's images from
 * the database off the main thread and posts them back, where they fill the adapter and the list
 * scrolls to one end. Picking an image stores its path as the group cover, posts an
 * ImageSelectEvent and closes the screen.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.actions.SettingsPrefs;
import adapter.CoverAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import image.photoedit.photogallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.library.DensityUtil;

import com.prisario.gallery.db.DBManager;

import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import java.util.List;

import p6.SlideConfig;

import com.prisario.gallery.actions.executor.ThreadPools;

public class SetCoverActivity extends BaseActivity implements Runnable {
    private GalleryRecyclerView recyclerView;
    private CoverAdapter adapter;
    private GroupEntity groupEntity;

    /**
     * The group travels as a parcelable extra under "group_entity", the key initView reads.
     */
    public static void startSetCover(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        intent.putExtra("group_entity", groupEntity);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_cover;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        groupEntity = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.basic_top_bar);
        customToolbarLayout.setTitleRes(this, R.string.albumlib_setting_cover);
        recyclerView = findViewById(R.id.choose_cover_list);
        // The column count comes from the stored view size through UiUtils.getSpanCount.
        GridLayoutManager layoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(this, SettingsPrefs.getViewSize()));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CoverAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration(DensityUtil.dp2px(this, 1.0f)));
        // Loading starts only after the adapter is attached, so onCoverListLoaded always finds an
        // adapter to fill.
        ThreadPools.getPoolExecutor().execute(this);
    }

    @Override
    public void run() {
        // Runs on a pool thread. The list is handed back through runOnUiThread because the adapter
        // and RecyclerView are touched only on the UI thread.
        final List data = DBManager.getInstance().getGroupImages(groupEntity);
        runOnUiThread(() -> onCoverListLoaded(data));
    }

    private void onCoverListLoaded(List data) {
        applyCoverImages(data);
    }

    private void applyCoverImages(List data) {
        adapter.setData(data);
        // The scroll is posted so it runs after the new data has been laid out.
        recyclerView.post(this::scrollToCurrentCover);
    }

    private void scrollToCurrentCover() {
        // With isPicReverse set, the list scrolls to the last position, e.g. 39 for 40 images;
        // otherwise it scrolls to 0.
        recyclerView.scrollToPosition(SettingsPrefs.isPicReverse() ? adapter.getItemCount() - 1 : 0);
    }

    /**
     * Writes the chosen path as the group cover, then posts ImageSelectEvent.create(0) before
     * closing.
     */
    public void onCoverSelected(ImageEntity cover) {
        DBManager.getInstance().setGroupCover(groupEntity, cover.getPath());
        EventBus.getInstance().post(ImageSelectEvent.create(0));
        finish();
    }
}
