/*
 * Plays a video opened through an intent's data URI, reusing the parent screen but building its
 * own playlist. The parent's initView calls refreshCurrentEntity, which here reads the URI and
 * calls reloadData instead of reading the controller. loadData turns the URI into a list of
 * ImageEntity and records which entry to play in selectedIndex. onDataLoaded expects that list: it
 * hands it to the controller as the playlist and starts playback through refreshEntityFromIntent.
 * The event handlers repeat the parent's behaviour, except that onVideoChanged does nothing until
 * an entity has been loaded; onNewIntent runs the whole path again for a new URI.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import com.prisario.gallery.ads.MediaLoader;

import com.prisario.gallery.db.DBManager;

import com.lb.library.ToastUtil;

import privacy.PrivacyManager;

import java.util.ArrayList;
import java.util.List;

import subtitle.SubtitleHelper;

import com.prisario.gallery.actions.executor.ThreadPools;

import menu.PopupMenuItem;

import com.prisario.gallery.actions.SettingsPrefs;
import p6.SlideConfig;

import player.PlaybackController;
import player.PlayModeManager;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

import playevent.MediaDisplayEvent;
import playevent.PlayCompleteEvent;
import playevent.PlayStateEvent;
import playevent.PreparedEvent;
import playevent.ProgressEvent;
import playevent.SubtitleChangeEvent;
import playevent.VideoChangedEvent;

import subtitleevent.SubtitleDownloadEvent;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingEvent;

public class VideoPlayIntentActivity extends VideoPlayActivity {
    /**
     * URI from the latest intent; set in refreshCurrentEntity before reloadData, so loadData
     * always sees a non-null value.
     */
    private Uri intentUri;
    /**
     * Playlist position chosen by loadData and read by onDataLoaded.
     */
    private int selectedIndex = 0;

    /**
     * Returns the first index whose path equals the entity's path, or 0 when there is none; for
     * example with paths [a, b, c] and entity b the result is 1, while a missing path falls back
     * to the first video.
     */
    private int findEntityIndex(ImageEntity imageEntity, List<ImageEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(imageEntity.getPath())) {
                return i;
            }
        }
        return 0;
    }

    private static void saveEntity(ImageEntity imageEntity) {
        PrivacyManager.getInstance().update(imageEntity);
    }

    /**
     * Unlike the parent's refreshCurrentEntity, this skips the control panel check and starts
     * playback at once; a missing entity or empty path closes the screen.
     */
    private void refreshEntityFromIntent() {
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (currentEntity != null && !TextUtils.isEmpty(currentEntity.getPath())) {
            onMediaPlayStateChanged(PlayStateEvent.create(PlaybackController.getInstance().isPlaying()));
            onSubtitleSettingChanged(SubtitleSettingEvent.create());
            if (subtitleDragLayout != null && subtitleView != null) {
                subtitleDragLayout.bindEntity(currentEntity);
                SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
            }
            PlaybackController.getInstance().play();
            return;
        }
        finish();
    }

    @Override
    protected Object loadData() {
        List<ImageEntity> list = new ArrayList<>();
        ImageEntity imageEntity = MediaLoader.getImageFromUri(this, intentUri);
        if (imageEntity == null) {
            // Not in the media store: play the uri on its own
            imageEntity = new ImageEntity();
            imageEntity.setPath(intentUri.toString());
            imageEntity.setMediaType(3);
            list.add(imageEntity);
            selectedIndex = 0;
        } else {
            // Looks the path up first so that opening the same file again does not insert a second
            // row.
            if (DBManager.getInstance().findByPath(imageEntity.getPath()) == null) {
                DBManager.getInstance().insert(imageEntity);
            }
            // This group carries only the bucket id and serves as a query key, returning every
            // entity of that bucket in the current slide sort order.
            GroupEntity placeholderGroup = new GroupEntity();
            placeholderGroup.setBucketId(imageEntity.getBucketId());
            list.addAll(DBManager.getInstance().queryGroupEntities(placeholderGroup, SlideConfig.currentSort));
            // The opened file keeps its place in the sorted bucket, so next and previous move
            // through its neighbours.
            selectedIndex = findEntityIndex(imageEntity, list);
        }
        return list;
    }

    @Override
    protected void onDataLoaded(Object resultData) {
        List<ImageEntity> entities = (List<ImageEntity>) resultData;
        // selectedIndex is set by loadData for a known item and is reset to 0 for the single
        // raw-URI entry.
        ImageEntity selected = entities.get(selectedIndex);
        // The whole list becomes the controller's playlist with the chosen entity as the current
        // one, before playback is started.
        PlaybackController.getInstance().setPlaylist(entities, selected, 0);
        refreshEntityFromIntent();
    }

    @Override
    protected void refreshCurrentEntity() {
        // Runs from the parent's initView and from onNewIntent; a missing data URI shows the
        // open-failed toast and ends the screen before any loading.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            intentUri = data;
            if (data == null) {
                ToastUtil.showToast(this, R.string.open_failed);
                AndroidUtil.end(this);
                return;
            }
            reloadData();
        }
    }

    @Override
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent displayableEvent) {
        if (displayableEvent.getDisplay().getType() != 1) {
            finish();
        }
    }

    @Override
    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent playStateEvent) {
        subtitleView.setPlaying(playStateEvent.isPlaying());
        if (playStateEvent.isPlaying()) {
            hideControls();
        }
    }

    @Override
    @Subscribe
    public void onMediaPrepared(PreparedEvent preparedEvent) {
        if (!preparedEvent.isPreparing()) {
            seekToOffset(playOffset, true, false);
            textureView.setAlpha(1.0f);
        }
    }

    @Override
    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent subtitleDownloadEvent) {
        ToastUtil.showToast(this, subtitleDownloadEvent.getResult() != null ? getString(R.string.subtitle_download_success, subtitleDownloadEvent.getSubtitle().getName()) : getString(R.string.subtitle_download_failed, subtitleDownloadEvent.getSubtitle().getName()));
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Override
    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent subtitleLoadedEvent) {
        subtitleView.setSubtitle(subtitleLoadedEvent.getEntity(), subtitleLoadedEvent.getSubtitle());
        if (subtitleLoadedEvent.getEntity() != null && subtitleLoadedEvent.getEntity().isStored() && subtitleLoadedEvent.getSubtitle() != null) {
            ImageEntity imageEntity = subtitleLoadedEvent.getEntity();
            imageEntity.setSubtitlePath(subtitleLoadedEvent.getSubtitle().getPath());
            ThreadPools.getPoolExecutor().execute(() -> saveEntity(imageEntity));
        }
        subtitleDragLayout.setEnabled(PlayModeManager.getInstance().isSubtitleEnabled() && subtitleLoadedEvent.getSubtitle() != null);
    }

    @Override
    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent subtitleOffsetEvent) {
        subtitleView.updatePosition(PlaybackController.getInstance().getCurrentPosition());
    }

    @Override
    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingEvent subtitleSettingEvent) {
        subtitleView.setFontStyle(PlayModeManager.getInstance().getFontType(), PlayModeManager.getInstance().getFontColor());
        subtitleView.setTextSize(2, PlayModeManager.getInstance().getTextSize());
        subtitleDragLayout.setSubtitlePosition(PlayModeManager.getInstance().getSubtitlePosition());
        subtitleView.setVisibility(PlayModeManager.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        subtitleView.setStrokeStyle(PlayModeManager.getInstance().getStrokeWidth(), PlayModeManager.getInstance().getStrokeColor());
        subtitleView.setShadowStyle(PlayModeManager.getInstance().getShadowRadius(), PlayModeManager.getInstance().getShadowColor());
        subtitleView.setBackgroundStyle(PlayModeManager.getInstance().getBackgroundAlpha(), PlayModeManager.getInstance().getBackgroundColor());
        subtitleDragLayout.setEnabled(PlayModeManager.getInstance().isSubtitleEnabled());
    }

    @Override
    @Subscribe
    public void onVideoChanged(VideoChangedEvent videoChangedEvent) {
        // Events can arrive before onDataLoaded has set currentEntity, and the path comparison
        // below needs a current entity.
        if (currentEntity == null) {
            return;
        }
        ImageEntity imageEntity = PlaybackController.getInstance().getCurrentEntity();
        // A different path resets the layout mode and hides the texture until the new video is
        // prepared.
        if (!currentEntity.getPath().equals(imageEntity.getPath())) {
            playOffset = 0;
            textureView.setAlpha(0.0f);
        }
        currentEntity = imageEntity;
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(imageEntity);
            SubtitleHelper.loadSubtitle(imageEntity, subtitleView);
        }
    }

    @Override
    @Subscribe
    public void onVideoPlayComplete(PlayCompleteEvent playCompleteEvent) {
        if (SettingsPrefs.getInstance().isExitOnPlayComplete()) {
            finish();
        }
    }

    @Override
    @Subscribe
    public void onVideoProgressChanged(ProgressEvent progressEvent) {
        subtitleView.updatePosition(progressEvent.getPosition());
    }

    @Override
    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangeEvent subtitleChangeEvent) {
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Override
    public List getToolbarItems() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.create(R.string.subtitle));
        return items;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshCurrentEntity();
    }
}
