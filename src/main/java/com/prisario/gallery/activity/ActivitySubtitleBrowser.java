/*
 * Lets the user walk folders to pick a subtitle file for the video passed in the launching intent
 * under "KEY_VIDEO". FolderController holds the current folder and its items, and onDataChanged
 * copies them into the title, the path line and BrowserAdapter. Tapping a directory enters it and
 * saves the scroll position keyed by depth, which onBackPressed restores after moving back up.
 * Tapping a file stores its path on the video and saves the video. It then restarts playback,
 * posts change events, sets RESULT_OK and finishes. initView builds the controller from the
 * videoEntity that initData reads.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import com.prisario.gallery.db.DBManager;

import g6.FolderController;
import g6.FolderSource;

import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import privacy.PrivacyManager;

import i6.ScrollPosition;

import ia.DebugConfig;
import util.ViewUtil;

import java.util.List;

import player.PlaybackController;

import image.photoedit.photogallery.R;

import playevent.SubtitleChangeEvent;

public class ActivitySubtitleBrowser extends BaseActivity {

    private LinearLayoutManager layoutManager;
    // Scroll position saved per folder depth, restored when going back up.
    private final SparseArray<ScrollPosition> scrollStates = new SparseArray<>();
    private TextView titleView;
    private TextView pathView;
    private ImageEntity videoEntity;
    private FolderController folderController;
    private GalleryRecyclerView recyclerView;
    private BrowserAdapter browserAdapter;

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Starts the browser for a result, so the caller's onActivityResult receives the RESULT_OK set
     * when a file is picked.
     */
    public static void start(BaseActivity activity, ImageEntity entity, int requestCode) {
        Intent intent = new Intent(activity, ActivitySubtitleBrowser.class);
        intent.putExtra("KEY_VIDEO", entity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtitle_browser;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            videoEntity = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        if (videoEntity == null) {
            return true;
        }
        ViewUtil.setFullScreen(this);
        ViewUtil.setLightStatusBar(this, false);
        setStatusBarColor(Color.BLACK, false);
        return super.initData(savedInstanceState);
    }

    protected boolean isActionBarEnabled() {
        return false;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        findViewById(R.id.btn_back).setOnClickListener(v1 -> onBackClick(v1));
        titleView = findViewById(R.id.title_text);
        pathView = findViewById(R.id.path_text);
        // The controller's source is built from the video read in initData, so it starts from a
        // folder derived from that video.
        folderController = new FolderController(getApplicationContext(), new FolderSource(videoEntity));
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(browserAdapter = new BrowserAdapter(getLayoutInflater()));
        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        // Fills the header and list once at start-up; every later navigation calls it again.
        onDataChanged();
    }

    private class BrowserAdapter extends RecyclerView.Adapter {
        private List<FolderFile> items;
        private final LayoutInflater inflater;

        public void setItems(List<FolderFile> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        BrowserAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first setItems, so the empty view shows instead of
            // touching a null list.
            return items != null ? items.size() : 0;
        }

        @Override
        public BrowserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrowserViewHolder(inflater.inflate(R.layout.item_subtitle_browser, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ((BrowserViewHolder) holder).bind(items.get(pos));
        }
    }

    private void onDataChanged() {
        FolderFile current = folderController.getCurrent();
        // A current folder with sort order 0 is shown as the root: the path line is hidden and a
        // fixed label replaces the folder name.
        if (current.getSortOrder() == 0) {
            pathView.setVisibility(View.GONE);
            titleView.setText(R.string.root_folder);
        } else {
            pathView.setVisibility(View.VISIBLE);
            titleView.setText(current.getName());
            pathView.setText(current.getPath());
        }
        // Replacing the whole list resets the adapter, which is why callers save or restore the
        // scroll position around this call.
        browserAdapter.setItems(folderController.getItems());
    }

    private class BrowserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        FolderFile file;
        TextView nameView;

        BrowserViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.browser_item_icon);
            nameView = itemView.findViewById(R.id.browser_item_name);
            itemView.setOnClickListener(this);
        }

        public void bind(FolderFile file) {
            this.file = file;
            final ImageView iconView;
            final int resId;
            // Items with sort order 1 get the root-item icons, with a separate icon when checked.
            // Every other item gets a folder or file icon, based on isDirectory.
            if (file.getSortOrder() == 1) {
                if (file.isChecked()) {
                    iconView = this.iconView;
                    resId = R.drawable.ic_root_item_checked;
                } else {
                    iconView = this.iconView;
                    resId = R.drawable.ic_root_item;
                }
            } else {
                if (file.isDirectory()) {
                    iconView = this.iconView;
                    resId = R.drawable.ic_folder;
                } else {
                    iconView = this.iconView;
                    resId = R.drawable.ic_file;
                }
            }
            iconView.setImageResource(resId);
            nameView.setText(file.getName());
        }

        @Override
        public void onClick(View v) {
            if (file.isDirectory()) {
                // The position is recorded only when enterFolder accepts the move, and before
                // onDataChanged swaps in the child's items, so it still describes the parent list.
                if (folderController.enterFolder(file, true)) {
                    ScrollPosition scrollPos = new ScrollPosition();
                    scrollPos.position = layoutManager.findFirstVisibleItemPosition();
                    View firstChild = recyclerView.getChildAt(0);
                    // The offset is the first visible row's top edge, which is negative when it is
                    // partly scrolled off. It falls back to 0 when no child is laid out.
                    scrollPos.offset = firstChild != null ? firstChild.getTop() : 0;
                    // The key is the tapped folder's sort order minus one. onBackPressed reads it
                    // back when the current folder's sort order after moving up equals that value.
                    scrollStates.put(file.getSortOrder() - 1, scrollPos);
                    onDataChanged();
                }
            } else {
                videoEntity.setSubtitlePath(file.getPath());
                // A newly picked subtitle starts with no timing offset and track 0.
                videoEntity.setSubtitleOffset(0);
                videoEntity.setSubtitleTrack(0);
                // Videos with a private time are saved through PrivacyManager and others through
                // the database, so the choice persists in whichever store holds the video.
                if (videoEntity.hasPrivateTime()) {
                    PrivacyManager.getInstance().setVideo(videoEntity);
                } else {
                    DBManager.getInstance().insertVideo(videoEntity);
                }
                // ActivitySubtitleList starts this screen with request code 2023 and finishes
                // itself on RESULT_OK, so both screens close together.
                setResult(Activity.RESULT_OK);
                PlaybackController.getInstance().playVideo(videoEntity);
                EventBus.getInstance().post(new SubtitleChangeEvent());
                EventBus.getInstance().post(ImageSelectEvent.create(0));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When navigateUp refuses, for example at the top, the default back handling closes the
        // activity.
        if (folderController.navigateUp(folderController.getCurrent())) {
            onDataChanged();
            // Read after onDataChanged so the depth is that of the folder now shown, which is the
            // key the entering click stored.
            int depth = folderController.getCurrent().getSortOrder();
            if (DebugConfig.enabled) {
                Log.e("ActivityBrowser", "back depth : " + depth);
            }
            ScrollPosition pos = scrollStates.get(depth, null);
            // The entry is removed once used so a later visit to the same depth does not restore
            // an old position.
            scrollStates.delete(depth);
            if (pos != null) {
                // Scrolling happens after the new items are set, so the saved index refers to the
                // list just restored.
                layoutManager.scrollToPositionWithOffset(pos.position, pos.offset);
            }
        } else {
            super.onBackPressed();
        }
    }

}
