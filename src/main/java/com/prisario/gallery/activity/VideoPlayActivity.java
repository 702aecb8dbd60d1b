/*
 * Runs full-screen video playback for the shared PlaybackController singleton: it draws frames
 * onto a TextureView and layers a subtitle view, an overlay controller, control fragments and a
 * native ad panel on top. The controller reaches this screen through EventBus subscriber methods,
 * which keep the subtitle view, the texture's visibility and currentEntity in step with playback.
 * Display type 1 binds the controller to this activity: a new texture surface is handed to the
 * controller, and any other display type makes the activity finish. finish() switches the
 * controller back to the default display and pauses it. The autoPlay and pendingPlay flags carry
 * the wish to play across onPause and onStop, so onResume can start playback again.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import fragment.StorageAccess;

import control.VideoControlFragment;

import com.google.android.gms.ads.formats.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.module.video.play.view.VideoPlayOverlayController;
import com.prisario.gallery.module.video.subtitle.view.SubtitleDragLayout;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import privacy.PrivacyManager;

import util.AppHolder;
import com.lb.library.Logger;
import util.StatusBarHelper;
import com.lb.library.ToastUtil;

import state.AppState;

import java.util.ArrayList;
import java.util.List;

import subtitle.SubtitleHelper;

import com.prisario.gallery.actions.executor.ThreadPools;

import menu.PopupMenuItem;

import com.prisario.gallery.actions.SettingsPrefs;

import player.PlaybackController;
import player.PlayModeManager;
import player.PlayerUtils;
import com.lb.library.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

import command.PlayerCommand;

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

public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

    protected FrameLayout videoContainer;
    protected TextureView textureView;
    protected View controlView;
    public VideoPlayOverlayController overlayController;

    protected SubtitleDragLayout subtitleDragLayout;
    protected SubtitleView subtitleView;
    protected NativeAdsContainer nativeAdsContainer;
    protected View adPlaceholderView;
    protected View adView;
    protected boolean inMultiWindowMode;

    /**
     * Layout mode given to PlayerUtils.layoutVideo and the overlay controller's
     * onScaleModeChanged; reset to 0 whenever a new TextureView is built or a video with a
     * different path starts.
     */
    protected int playOffset = 0;
    /**
     * Passed to PlayerUtils.layoutVideo as its scale argument; seekToOffset puts it back to 1.0
     * when called with scaleToFit.
     */
    protected float playbackSpeed = 1.0f;
    protected long savedPosition = 0;
    /**
     * Set by onActivityResult for request code 10119 and cleared only once resumeFromBackground
     * has continued playback.
     */
    protected boolean returnedFromSettings = false;
    /**
     * The true default is overwritten in initData from the KEY_AUTO_PLAY extra, which defaults to
     * false there; it is consumed once in onResume and set again when a pause interrupts live
     * playback.
     */
    protected boolean autoPlay = true;

    /**
     * Cleared whenever onPause or onStop pauses the controller; other classes read and write it
     * through isPendingPlay and setPendingPlay.
     */
    public boolean pendingPlay = false;
    protected ImageEntity currentEntity = null;

    /**
     * Builds the launch intent that carries the auto-play choice read back in initData.
     */
    public static void start(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, for example from a service or the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Keeps the screen on for the whole life of the window, then applies the bar colour and
        // immersive mode before the base class sets up data.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerUtils.setBarColor(this, 1291845632);
        ScreenUtils.setImmersive(this, true);
        StatusBarHelper.applyTo(this);
        if (getIntent() != null) {
            // Claims the controller for this screen with a video display that has no surface yet;
            // the real Surface is attached later in onSurfaceTextureAvailable.
            if (PlaybackController.getInstance().getDisplay().getType() != 1) {
                PlaybackController.getInstance().setDisplay(PlayerCommand.createVideoDisplay(null));
            }
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }
        return super.initData(savedInstanceState);
    }

    protected boolean isImmersiveMode() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Removes whatever fragment sits in fragment_container, cast to StorageAccess; commit() only
     * schedules the removal, so the fragment is still attached right after this returns.
     */
    public void removeSubtitleFragment() {
        StorageAccess fragment = (StorageAccess) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    public boolean isPendingPlay() {
        return pendingPlay;
    }

    public boolean isControlsVisible() {
        return controlView.getVisibility() == View.VISIBLE;
    }

    public int getPlayOffset() {
        return playOffset;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    /**
     * Loads the controller's current entity and finishes when it is missing or has an empty path,
     * then syncs the play state and subtitle style and loads subtitles for the entity.
     */
    protected void refreshCurrentEntity() {
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getPath())) {
            finish();
        }
        onMediaPlayStateChanged(PlayStateEvent.create(PlaybackController.getInstance().isPlaying()));
        // The control panel request is a one-shot flag: it is cleared before the default control
        // fragment is shown, so the panel opens only once per request.
        if (PlayModeManager.getInstance().isControlPanelPending()) {
            PlayModeManager.getInstance().clearControlPanelPending();
            showDefaultFragment();
        }
        onSubtitleSettingChanged(SubtitleSettingEvent.create());
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    /**
     * Drops the old TextureView's listener before removing it, so the discarded view can no longer
     * report surfaces to this activity.
     */
    protected void resetTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        // Index 0 puts the texture under every other child of videoContainer, so overlays stay on
        // top; alpha 0 hides it until onMediaPrepared reveals it.
        videoContainer.addView(textureView, 0);
        playOffset = 0;
        textureView.setSurfaceTextureListener(this);
        textureView.setAlpha(0f);
    }

    /**
     * Acts only while the ad placeholder is visible: it hides the placeholder and pauses the ad
     * container on a later message of the container's queue.
     */
    public void hideControls() {
        if (adPlaceholderView.getVisibility() == View.VISIBLE) {
            adPlaceholderView.setVisibility(View.GONE);
            VideoPlayActivity self = this;
            nativeAdsContainer.post(() -> self.pauseAdsContainer());
        }
    }

    public void setPendingPlay(boolean pending) {
        this.pendingPlay = pending;
    }

    public void setSubtitleLocked(boolean lock) {
        subtitleDragLayout.setEnabled(!lock);
    }

    /**
     * Stores the layout mode, lays the video out again and tells the overlay; for example
     * onMediaPrepared passes scaleToFit true, so the scale returns to 1.0, while
     * onConfigurationChanged passes false and keeps the current scale.
     */
    public void seekToOffset(int offset, boolean scaleToFit, boolean isPlaying) {
        if (scaleToFit) {
            playbackSpeed = 1.0F;
        }
        playOffset = offset;
        PlayerUtils.layoutVideo(this, textureView, controlView, offset, getPlaybackSpeed());
        overlayController.onScaleModeChanged(playOffset, isPlaying);
    }

    /**
     * Lays the video out at the given scale without storing it, so a later seekToOffset without
     * scaleToFit uses playbackSpeed and not this value.
     */
    public void setVideoScale(float scale) {
        PlayerUtils.layoutVideo(this, textureView, controlView, playOffset, scale);
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    /**
     * Resumes the ad container on a posted message; the placeholder reappears only if the
     * container has a child by then.
     */
    public void showAds() {
        VideoPlayActivity self = this;
        nativeAdsContainer.post(() -> self.resumeAdsContainer());
    }

    /**
     * Listener for the ad container: a null ad view hides the ad panel, and any loaded ad shows
     * it.
     */
    private void updateAdVisibility(NativeAdView adView) {
        this.adView.setVisibility(adView != null ? View.VISIBLE : View.GONE);
    }

    private void onClickHideControls(View view) {
        hideControls();
    }

    /**
     * Continues playback only when AppState.isGranted passes; otherwise returnedFromSettings stays
     * true.
     */
    private void resumeFromBackground() {
        if (AppState.isGranted(this)) {
            PlaybackController.getInstance().continuePlayback();
            returnedFromSettings = false;
        }
    }

    private static void saveEntity(ImageEntity imageEntity) {
        PrivacyManager.getInstance().update(imageEntity);
    }

    private void pauseAdsContainer() {
        nativeAdsContainer.pause();
    }

    private void resumeAdsContainer() {
        nativeAdsContainer.resume();
        // An empty container leaves the placeholder hidden, so no blank ad area is shown.
        if (nativeAdsContainer.getChildCount() > 0) {
            adPlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent displayableEvent) {
        // Any display other than type 1 means the controller no longer renders to this screen, so
        // the activity closes.
        if (displayableEvent.getDisplay().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent playStateEvent) {
        // Subtitles follow the play state, and starting playback hides the ad placeholder through
        // hideControls.
        subtitleView.setPlaying(playStateEvent.isPlaying());
        if (playStateEvent.isPlaying()) {
            hideControls();
        }
    }

    @Subscribe
    public void onMediaPrepared(PreparedEvent preparedEvent) {
        // Once preparation ends, the video is laid out again with the scale back at 1.0 and the
        // texture, hidden by resetTextureView or onVideoChanged, is made visible.
        if (!preparedEvent.isPreparing()) {
            seekToOffset(playOffset, true, false);
            textureView.setAlpha(1.0f);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent subtitleDownloadEvent) {
        // A non-null result picks the success message and null picks the failure message; both
        // name the subtitle, and the subtitles are then reloaded for the current entity.
        ToastUtil.showToast(this, subtitleDownloadEvent.getResult() != null ? getString(R.string.subtitle_download_success, subtitleDownloadEvent.getSubtitle().getName()) : getString(R.string.subtitle_download_failed, subtitleDownloadEvent.getSubtitle().getName()));
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent subtitleLoadedEvent) {
        subtitleView.setSubtitle(subtitleLoadedEvent.getEntity(), subtitleLoadedEvent.getSubtitle());
        // Only an entity that is stored and has a loaded subtitle gets its subtitle path saved,
        // and the save runs on the pool executor rather than the main thread.
        if (subtitleLoadedEvent.getEntity() != null && subtitleLoadedEvent.getEntity().isStored() && subtitleLoadedEvent.getSubtitle() != null) {
            ImageEntity imageEntity = subtitleLoadedEvent.getEntity();
            imageEntity.setSubtitlePath(subtitleLoadedEvent.getSubtitle().getPath());
            ThreadPools.getPoolExecutor().execute(() -> saveEntity(imageEntity));
        }
        // Dragging the subtitle is allowed only when subtitles are switched on and a subtitle was
        // actually loaded.
        subtitleDragLayout.setEnabled(PlayModeManager.getInstance().isSubtitleEnabled() && subtitleLoadedEvent.getSubtitle() != null);
    }

    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent subtitleOffsetEvent) {
        // After the subtitle timing is moved, the view is resynced to the controller's current
        // position without waiting for the next progress event.
        subtitleView.updatePosition(PlaybackController.getInstance().getCurrentPosition());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingEvent subtitleSettingEvent) {
        // Applies every style value stored in PlayModeManager to the subtitle view and drag
        // layout; refreshCurrentEntity also calls this directly with a fresh event to set the
        // first style.
        subtitleView.setFontStyle(PlayModeManager.getInstance().getFontType(), PlayModeManager.getInstance().getFontColor());
        subtitleView.setTextSize(2, PlayModeManager.getInstance().getTextSize());
        subtitleDragLayout.setSubtitlePosition(PlayModeManager.getInstance().getSubtitlePosition());
        subtitleView.setVisibility(PlayModeManager.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        subtitleView.setStrokeStyle(PlayModeManager.getInstance().getStrokeWidth(), PlayModeManager.getInstance().getStrokeColor());
        subtitleView.setShadowStyle(PlayModeManager.getInstance().getShadowRadius(), PlayModeManager.getInstance().getShadowColor());
        subtitleView.setBackgroundStyle(PlayModeManager.getInstance().getBackgroundAlpha(), PlayModeManager.getInstance().getBackgroundColor());
        subtitleDragLayout.setEnabled(PlayModeManager.getInstance().isSubtitleEnabled());
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent videoChangedEvent) {
        ImageEntity imageEntity = PlaybackController.getInstance().getCurrentEntity();
        // A different path resets the layout mode and hides the texture until the next prepared
        // event; the same path keeps the current layout and picture.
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

    @Subscribe
    public void onVideoPlayComplete(PlayCompleteEvent playCompleteEvent) {
        // Closes the player at the end of a video only when the exit-on-complete setting is on.
        if (SettingsPrefs.getInstance().isExitOnPlayComplete()) {
            finish();
        }
    }

    @Subscribe
    public void onVideoProgressChanged(ProgressEvent progressEvent) {
        subtitleView.updatePosition(progressEvent.getPosition());
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangeEvent subtitleChangeEvent) {
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    /**
     * Replaces the container's fragment, tagged with its simple class name; with addToStack true,
     * the back key pops it again through onBackPressed.
     */
    public void showFragment(StorageAccess fragment, boolean addToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The control fragment is never put on the back stack, so back handling goes to the overlay
     * controller while it is shown.
     */
    public void showDefaultFragment() {
        showFragment(VideoControlFragment.newInstance(), false);
    }

    /**
     * Offers three menu entries; the intent-driven subclass cuts this list down to the subtitle
     * entry.
     */
    public List getToolbarItems() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.create(R.string.video_menu_info));
        items.add(PopupMenuItem.create(R.string.subtitle));
        items.add(PopupMenuItem.create(R.string.video_menu_settings));
        return items;
    }

    /**
     * Same as showFragment with addToStack false.
     */
    public void replaceFragment(StorageAccess fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    protected void initView(View hostView, Bundle savedInstanceState) {
        // Views are looked up before resetTextureView and refreshCurrentEntity run, because both
        // use videoContainer, the subtitle views and the overlay controller.
        PlayerUtils.setFullScreen(this, true);
        PlayerUtils.adjustCutout(this);
        subtitleDragLayout = findViewById(R.id.subtitle_drag_layout);
        subtitleView = findViewById(R.id.subtitle_view);
        overlayController = new VideoPlayOverlayController(this, (VideoOverlayView) findViewById(R.id.video_overlay_view), (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        overlayController.init();
        // Overlay settings saved earlier in PlayModeManager are restored right after the
        // controller is initialised.
        if (PlayModeManager.getInstance().isSettingSaved()) {
            overlayController.restoreSetting(this, PlayModeManager.getInstance().getSavedSetting());
        }
        adPlaceholderView = findViewById(R.id.ad_placeholder_view);
        adView = findViewById(R.id.ad_container_view);
        nativeAdsContainer = (NativeAdsContainer) findViewById(R.id.ad_container);
        nativeAdsContainer.setAdsListener(this::updateAdVisibility);
        PlayerUtils.adjustAdsContainer(this, nativeAdsContainer);
        findViewById(R.id.controller_hide_view).setOnClickListener(this::onClickHideControls);
        videoContainer = findViewById(R.id.video_container);
        // The lock view comes from hostView, starts hidden, and is the view isControlsVisible
        // reports on.
        controlView = hostView.findViewById(R.id.lock_view);
        controlView.setVisibility(View.GONE);
        resetTextureView();
        refreshCurrentEntity();
    }

    @Override
    public void finish() {
        // Gives the controller back to the default display and pauses it before closing, but only
        // while this screen still owns a type 1 display.
        if (PlaybackController.getInstance().getDisplay().getType() == 1) {
            PlaybackController.getInstance().setDisplay(PlayerCommand.createDefaultDisplay());
            PlaybackController.getInstance().pause();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10119 sets the flag that onRestart checks.
        if (requestCode == 10119) {
            returnedFromSettings = true;
        }
    }

    /**
     * While getSupportFragmentManager().getBackStackEntryCount() is above 0, default back handling runs before the overlay controller sees
     * the key. Otherwise the controller may consume it first.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (overlayController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // After the overlay reacts to the new configuration, the video is laid out again for the
        // new size while keeping its mode and scale.
        overlayController.onConfigurationChanged(configuration);
        seekToOffset(playOffset, false, false);
    }

    @Override
    protected void onDestroy() {
        overlayController.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys go to the overlay controller and are consumed, so the system volume
        // panel does not handle them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                overlayController.adjustVolume(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                overlayController.adjustVolume(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
        inMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isInMultiWindowMode exists from API 24 (N); the branch runs only when the stored flag
        // says multi-window but the window has since left it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && inMultiWindowMode && !isInMultiWindowMode()) {
            inMultiWindowMode = false;
            // A video that was playing is remembered through autoPlay so onResume starts it again
            // after this pause.
            if (PlaybackController.getInstance().isPlaying()) {
                autoPlay = true;
            }
            PlaybackController.getInstance().pause();
            setPendingPlay(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both flags must be set; the request flag is cleared first, and playback resumes 500 ms
        // later through resumeFromBackground.
        if (returnedFromSettings && AppState.isRequestPending()) {
            AppState.setRequestPending(false);
            VideoPlayActivity self = this;
            getHandler().postDelayed(() -> self.resumeFromBackground(), 500L);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Restores the multi-window flag saved in onSaveInstanceState; any failure is logged
            // and the field keeps its current value.
            inMultiWindowMode = savedInstanceState.getBoolean("isInMultiWindowMode");
        } catch (Exception e) {
            Logger.logError("VideoPlayActivity", e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is reapplied on every resume, and a pending autoPlay is consumed here
        // so playback starts only once.
        if (PlaybackController.getInstance().getDisplay().getType() == 1) {
            PlayerUtils.setFullScreen(this, true);
            if (autoPlay) {
                autoPlay = false;
                PlaybackController.getInstance().play();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isInMultiWindowMode", inMultiWindowMode);
        } catch (Exception e) {
            Logger.logError("VideoPlayActivity", e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pause only when no activity of the app is visible any more
        if (PlaybackController.getInstance().getDisplay().getType() == 1 && AppHolder.getInstance().getVisibleActivityCount() == 0) {
            if (PlaybackController.getInstance().isPlaying()) {
                // Records that playback was live so the next onResume restarts it.
                autoPlay = true;
            }
            PlaybackController.getInstance().pause();
            setPendingPlay(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PlaybackController.getInstance().getDisplay().getType() == 1) {
            // Wraps the new SurfaceTexture in a Surface for the controller, then calls
            // onMediaPrepared at once so a video that has already finished preparing becomes
            // visible without waiting for an event.
            PlaybackController.getInstance().setDisplay(PlayerCommand.createVideoDisplay(new Surface(surface)));
            onMediaPrepared(PreparedEvent.create(PlaybackController.getInstance().isPreparing()));
        } else {
            finish();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int newWidth, int newHeight) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
