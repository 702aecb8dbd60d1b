/*
 * Lists every album with a toggle for hiding it, loading the albums off the main thread. initView
 * sets up the list and submits the activity itself to the thread pool. run fetches the album
 * groups and hands them to onAlbumsLoaded on the UI thread, which replaces the shared albums list,
 * refreshes the adapter and swaps the loading animation for the empty view. Tapping a row's toggle
 * flips the album's hide flag, stores it through DBManager on the pool and sets hasChanged, which
 * makes onPause post an ImageSelectEvent. An ImageChangedEvent triggers the same reload.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import adapter.BaseRecyclerAdapter;

import com.prisario.gallery.ads.MediaLoader;

import com.prisario.gallery.db.DBManager;

import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import com.lb.library.DensityUtil;
import x4.PathUtils;

import j4.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.imageload.ImageLoader;

import common.FormatUtil;
import p6.SlideConfig;
import com.prisario.gallery.actions.UiUtils;

import com.prisario.gallery.actions.executor.ThreadPools;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

public class ExcludeAlbumActivity extends BaseActivity implements Runnable {
    /**
     * Only onAlbumsLoaded changes this list, and it runs on the UI thread, where the adapter also
     * reads it.
     */
    private final List albums = new ArrayList();
    private AlbumAdapter adapter;
    private View emptyView;
    private GalleryRecyclerView recyclerView;
    private LottieAnimationView loadingView;
    /**
     * Set by any toggle tap and never reset, so every pause after the first change posts the event
     * again.
     */
    private boolean hasChanged = false;

    private void onAlbumsLoaded(List albumList) {
        albums.clear();
        albums.addAll(albumList);
        adapter.notifyDataSetChanged();
        // The empty view is attached only once data has arrived, not during the initial load.
        recyclerView.setEmptyView(emptyView);
        loadingView.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExcludeAlbumActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exclude_album;
    }

    @Override
    protected boolean isPrivate() {
        return true;
    }


    @Subscribe
    public void onDataChange(ImageChangedEvent dataChangeEvent2) {
        // Reloads the whole album list on the pool through run.
        ThreadPools.getPoolExecutor().execute(this);

    }

    @Override
    protected void initView(View view, Bundle bundle) {
        ((CustomToolbarLayout) findViewById(R.id.toolbar_layout)).setTitleRes(this, R.string.exclude_album);

        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();

        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setEnableFastScroll(false);

        emptyView = findViewById(R.id.empty_view);
        UiUtils.bindHeader(emptyView, new GroupEntity());


        recyclerView.setHasFixedSize(false);
        // Adds 2 dp of padding on every side of the list, converted to pixels for this screen.
        int padding = DensityUtil.dp2px(this, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AlbumAdapter();
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);

        // Starts the first load; its result comes back through onAlbumsLoaded.
        ThreadPools.getPoolExecutor().execute(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());

    }

    @Override
    protected void onPause() {
        // Hide changes are announced when leaving; without a change nothing is posted.
        if (hasChanged) {
            EventBus.getInstance().post(ImageSelectEvent.create(0));
        }
        super.onPause();
    }

    @Override
    public void run() {
        // Runs on a pool thread; views are only touched inside the runOnUiThread callback.
        List<GroupEntity> groupEntities = MediaLoader.getAlbumGroups(this);
        runOnUiThread(() -> onAlbumsLoaded(groupEntities));
    }

    class AlbumAdapter extends BaseRecyclerAdapter {
        @Override
        protected int getDataCount() {
            return albums.size();
        }

        @Override
        public void bindHolder(BaseRecyclerAdapter.ViewHolder holder, int position, List payloads) {
            AlbumViewHolder itemViewHolder = (AlbumViewHolder) holder;
            // A fresh row gets a full bind; any payload means only the hide toggle needs
            // redrawing.
            if (payloads == null || payloads.isEmpty()) {
                itemViewHolder.bind((GroupEntity) albums.get(position));
            } else {
                itemViewHolder.updateToggle();
            }
        }


        @Override
        public BaseRecyclerAdapter.ViewHolder createHolder(ViewGroup group, int i) {
            return new AlbumViewHolder(getLayoutInflater().inflate(R.layout.item_exclude_album, group, false));
        }


    }

    class AlbumViewHolder extends BaseRecyclerAdapter.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        ImageView privateIcon;
        TextView titleView;
        TextView countView;
        ColorImageView hideToggle;
        GroupEntity entity;


        AlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.album_thumbnail);
            privateIcon = view.findViewById(R.id.album_private_icon);
            titleView = view.findViewById(R.id.album_title);
            countView = view.findViewById(R.id.album_count);
            hideToggle = view.findViewById(R.id.album_hide_toggle);
            hideToggle.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(ExcludeAlbumActivity.this, groupEntity, thumbnail);
            // The private icon shows only when SlideConfig.enabled is on, the album is not already
            // private and its path is writable.
            privateIcon.setVisibility(SlideConfig.enabled && !MediaLoader.isPrivateAlbum(groupEntity) &&
                    PathUtils.isWritable(groupEntity.getPath()) ? View.VISIBLE : View.GONE);
            int imageCount = groupEntity.getImageCount();
            int videoCount = groupEntity.getVideoCount();
            // For example, three images and one video give the plural image string, a comma and
            // the singular video string. A zero count is left out, so zero of both leaves the text
            // empty.
            StringBuilder countText = new StringBuilder();
            String imgStr = "";
            if (imageCount > 1) {
                imgStr = getString(R.string.image_count_plural, FormatUtil.formatNumber(imageCount));
            } else if (imageCount == 1) {
                imgStr = getString(R.string.image_count_single, FormatUtil.formatNumber(imageCount));
            }
            if (!TextUtils.isEmpty(imgStr)) {
                countText.append(imgStr);
            }
            String videoStr = "";
            if (videoCount > 1) {
                videoStr = getString(R.string.video_count_plural, FormatUtil.formatNumber(videoCount));
            } else if (videoCount == 1) {
                videoStr = getString(R.string.video_count_single, FormatUtil.formatNumber(videoCount));
            }
            if (!TextUtils.isEmpty(videoStr)) {
                if (countText.length() > 0) {
                    countText.append(", ");
                }
                countText.append(videoStr);
            }
            countView.setText(countText.toString());

            titleView.setText(groupEntity.getBucketName());
            // entity has to be set before updateToggle, which reads its hide flag.
            entity = groupEntity;
            updateToggle();
        }

        void updateToggle() {
            // The selected state mirrors the hide flag, and the color follows the selected state.
            hideToggle.setSelected(entity.isHide());
            hideToggle.setColorEnabled(hideToggle.isSelected());
        }


        @Override
        public void onClick(View v) {
            // v is the toggle, the only view with this listener; its new state is the opposite of
            // the current one.
            boolean isSelected = !v.isSelected();
            hideToggle.setSelected(isSelected);
            hideToggle.setColorEnabled(isSelected);
            entity.setHide(isSelected);
            hasChanged = true;

            // The database write runs on the pool, not on the UI thread handling the tap.
            ThreadPools.getPoolExecutor().execute(this::saveHidden);
        }

        private void saveHidden() {
            DBManager.getInstance().updateAlbum(entity);

        }
    }
}
