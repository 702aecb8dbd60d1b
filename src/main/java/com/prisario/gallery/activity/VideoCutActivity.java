/*
 * Trims a video to a chosen time range and saves the result as a new file. The video comes in as a
 * parcelable intent extra. A CutPlayer plays it on a SurfaceView, and a ThumbnailController fills
 * the range view with frames. The range view reports ratios from 0 to 1, which are turned into
 * milliseconds of the video's duration. These update the labels and, for user drags, the player's
 * bounds. Saving goes name dialog, then progress dialog, then SaveTask, and ends in
 * onSaveCompleted, which sets RESULT_OK and finishes. The controls stay disabled until onPrepared.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.lb.library.AndroidUtil;

import record.RecordManager;

import com.prisario.gallery.module.event.EventBus;
import event.VideoCutEvent;

import com.lb.library.ToastUtil;
import util.ViewUtil;
import util.WindowUtil;

import tools.StringUtils;

import thumbnail.ThumbnailController;
import thumbnail.TimeFormat;

import cut.CutPlayer;
import cut.CutProgressDialog;
import cut.SaveListener;
import cut.SaveNameDialog;
import cut.SaveTask;

import playback.PlaybackController;

import image.photoedit.photogallery.R;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.RangeListener,
        CutPlayer.PlayerListener, View.OnClickListener, ThumbnailController.ThumbnailListener, SaveListener {
    private VideoCutRangeView rangeView;
    private TextView startText;
    private TextView endText;
    private TextView durationText;
    private SurfaceView surfaceView;
    private ImageEntity entity;
    private CutPlayer player;
    private ImageView playButton;
    private View toggleButton;
    private ImageView saveButton;
    private CutProgressDialog progressDialog;
    private ThumbnailController thumbnailController;
    private SaveTask saveTask;

    /**
     * The video travels under the key "video", which initViews reads back. The caller learns of a
     * successful save through RESULT_OK on requestCode.
     */
    public static void start(Activity activity, ImageEntity entity, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", entity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // The screen is kept on while the user trims or previews.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowUtil.setFullScreen(this);
        ViewUtil.setStatusBarLight(this, false);
        setNavigationBarColor(Color.BLACK, false);
        return super.beforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isStatusBarPaddingEnabled() {
        return false;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        entity = getIntent().getParcelableExtra("video");
        // Without a video the activity finishes before any view or player is created. This is why
        // onDestroy null-checks its fields.
        if (entity == null) {
            finish();
            return;
        }
        ViewUtil.applyStatusBarPadding(findViewById(R.id.title_bar));
        findViewById(R.id.cut_back).setOnClickListener(this);
        findViewById(R.id.cut_title).setAlpha(1);
        saveButton = findViewById(R.id.cut_save);
        saveButton.setOnClickListener(this);
        playButton = findViewById(R.id.video_play);
        playButton.setOnClickListener(this);
        toggleButton = findViewById(R.id.video_container);
        toggleButton.setOnClickListener(this);
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        rangeView = findViewById(R.id.cut_range_view);
        rangeView.setListener(this);
        startText = findViewById(R.id.start_time);
        endText = findViewById(R.id.end_time);
        durationText = findViewById(R.id.duration);

        player = new CutPlayer();
        player.setListener(this);
        player.setVideo(entity);
        // Play, save, range and tap-to-toggle stay off until onPrepared enables them, so nothing
        // acts on an unprepared player.
        setControlsEnabled(false);

        thumbnailController = new ThumbnailController();
        thumbnailController.setListener(this);
        thumbnailController.load(rangeView, entity);
        // Any playback already running elsewhere is paused so two videos don't play at once.
        if (PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().pause();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cut_back) {
            onBackPressed();
        } else if (id == R.id.video_play) {
            player.play();
        } else if (id == R.id.video_container) {
            player.togglePlay();
        } else if (id == R.id.cut_save) {
            showNameDialog();
        }
    }

    private void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        toggleButton.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        if (thumbnailController != null) {
            thumbnailController.release();
        }
        if (saveTask != null) {
            saveTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player receives the holder once the surface exists; the callback was registered in
        // initViews.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // The play overlay is shown only while playback is paused.
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPositionChanged(int progress) {
        // Turns a millisecond position into a ratio: 15000 of a 60000 ms video gives 0.25.
        float progressRatio = (float) progress / entity.getDuration();
        rangeView.setProgress(progressRatio, false);
    }

    @Override
    public void onPrepared(ImageEntity imageEntity) {
        player.play();
        onRangeChanged(rangeView, false, 0, 1);
        setControlsEnabled(true);
        // Smallest selectable range is one second
        rangeView.setMinRangeRatio(1000.0F / imageEntity.getDuration());
        surfaceView.post(() -> adjustSurfaceSize(imageEntity));
        player.pause();
    }

    /**
     * Fits the video's aspect ratio inside the parent by comparing cross-products instead of
     * dividing. For example, with a 1080x1920 parent and a 1920x1080 video, 1080*1080 = 1166400 is
     * not greater than 1920*1920 = 3686400. The width therefore stays 1080 and the height becomes
     * 1166400 / 1920 = 607 after truncation.
     */
    private void adjustSurfaceSize(ImageEntity imageEntity) {
        View parent = (View) surfaceView.getParent();
        int maxWidth = parent.getWidth();
        int maxHeight = parent.getHeight();
        int realWidth = imageEntity.getWidth();
        int realHeight = imageEntity.getHeight();
        int widthByRealHeight = maxWidth * realHeight;
        int heightByRealWidth = maxHeight * realWidth;
        if (widthByRealHeight > heightByRealWidth) {
            maxWidth = (int) ((float) heightByRealWidth / realHeight);
        } else {
            maxHeight = (int) ((float) widthByRealHeight / realWidth);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = maxWidth;
        params.height = maxHeight;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void onRangeChanged(VideoCutRangeView view, boolean fromUser, float startPosition, float endPosition) {
        int startMillis = (int) (startPosition * entity.getDuration());
        int endMillis = (int) (endPosition * entity.getDuration());

        if (fromUser) {
            if (player.getStartPosition() != startMillis) {
                player.setStartPosition(startMillis);
            }
            if (player.getEndPosition() != endMillis) {
                player.setEndPosition(endMillis);
            }
        }
        startText.setText(TimeFormat.format(startMillis));
        endText.setText(TimeFormat.format(endMillis));
        durationText.setText(getString(R.string.cut_duration, TimeFormat.format(endMillis - startMillis)));
    }

    @Override
    public void onProgressChanged(VideoCutRangeView view, boolean fromUser, float position) {
        // Only user drags seek. Progress set from onPositionChanged is not fromUser, so it does
        // not seek.
        if (fromUser) {
            int millisPosition = (int) (position * entity.getDuration());
            player.seekTo(millisPosition, false);
        }
    }

    @Override
    public void onThumbnailLoaded(int index, ImageEntity entity, Bitmap bitmap) {
        // Thumbnails are appended in the order they arrive; the index is not used here.
        rangeView.addThumbnail(bitmap);
    }

    private void showNameDialog() {
        new SaveNameDialog(this, entity, name -> saveWithName(name)).show();
    }

    private void saveWithName(String name) {
        progressDialog = new CutProgressDialog(this);
        progressDialog.show();
        saveCut(name);
    }

    private void saveCut(String saveName) {
        // A new save is not started while SaveTask reports one already running.
        if (SaveTask.isRunning()) {
            return;
        }
        // Bounds are taken from the range view's current ratios, in milliseconds.
        long startTime = (long) (rangeView.getStartRatio() * entity.getDuration());
        long endTime = (long) (rangeView.getEndRatio() * entity.getDuration());
        saveTask = new SaveTask();
        saveTask.start(entity, saveName, startTime, endTime, this);
        player.pause();
    }

    @Override
    public void onSaveCompleted(String resultUrl) {
        if (resultUrl != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                RecordManager.getInstance().addRecord(resultUrl);
                EventBus.getInstance().post(new VideoCutEvent());
                if (StringUtils.isEmpty(entity.getPath())) {
                    ToastUtil.showToast(this, R.string.cut_save_success);
                } else {
                    ToastUtil.showToast(this, getString(R.string.cut_save_success_path, resultUrl));
                }
                setResult(RESULT_OK);
                finish();
            }
        } else {
            ToastUtil.showToast(this, R.string.cut_save_failed);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onSaveProgress(float progress) {
        // A fraction is shown as a percent, for example 0.42 becomes 42. Zero or negative values
        // are ignored.
        if (progressDialog != null && progress > 0) {
            progressDialog.setProgress((int) (progress * 100));
        }
    }
}
