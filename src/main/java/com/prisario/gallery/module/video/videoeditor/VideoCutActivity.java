/*
 * Trims a video: the user drags start and end handles on a thumbnail strip, previews the span in a
 * player, names the output and runs a cut into DCIM/Camera. VideoCutRangeView reports fractions of
 * the duration, which this screen turns into milliseconds for VideoPlayer and VideoCutTask; the
 * player reports its position back as a cursor fraction. Controls stay disabled until the player
 * reports the video loaded. The thumbnail bitmap, once ready, replaces the range view's loading
 * dots. The video must arrive as the "video" parcelable extra, or the screen closes at once.
 */
package com.prisario.gallery.module.video.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.io.File;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnRangeChangeListener, VideoPlayer.Listener, View.OnClickListener, ThumbnailLoader.Callback, VideoCutListener {
    private ImageEntity videoEntity;
    private VideoPlayer player;
    private SurfaceView surfaceView;
    private ImageView playButton, saveButton;
    private View controlContainer;
    private TextView startTimeText, endTimeText, selectTimeText;
    private VideoCutRangeView rangeView;
    private ThumbnailLoader thumbnailLoader;
    private VideoCutTask cutTask;
    private CutProgressDialog progressDialog;

    /**
     * Only one cut runs at a time; a request made while VideoCutTask reports running is ignored.
     * Fractions become milliseconds of the entity's duration: 0.25 and 0.75 of a 60000 ms video
     * cut from 15000 to 45000 ms.
     */
    private void cutVideo(String targetPath) {
        if (VideoCutTask.isRunning()) {
            return;
        }
        long startTime = (long) (rangeView.getStartFraction() * videoEntity.getDuration());
        long endTime = (long) (rangeView.getEndFraction() * videoEntity.getDuration());

        cutTask = new VideoCutTask();
        cutTask.start(videoEntity, targetPath, startTime, endTime, this);
        // Playback is paused while the cut runs.
        player.pause();
    }

    /**
     * Callers get result code 4 when a cut finishes with a path.
     */
    public static void startForResult(Activity context, ImageEntity videoEntity, int requestCode) {
        Intent intent = new Intent(context, VideoCutActivity.class);
        intent.putExtra("video", videoEntity);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Used by initView to disable the play, save, range and video-area controls and by
     * onVideoLoaded to enable them.
     */
    private void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        controlContainer.setEnabled(enabled);
    }

    private void showNameDialog() {
        new NameDialog(this, videoEntity, new NameDialog.Callback() {
            @Override
            public void onConfirm(String newName) {
                // Output goes to the Camera folder in the public DCIM directory, under the chosen
                // name. The progress dialog is created after the cut starts, and onCutProgress
                // drops updates until it exists.
                File parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                String targetPath = parent.toString().concat("/Camera") + "/" + newName;
                cutVideo(targetPath);
                progressDialog = new CutProgressDialog(VideoCutActivity.this);
                progressDialog.show();
            }
        }).show();
    }

    @Override
    public void onCutFinished(String targetPath) {
        // A null path means failure: an error toast is shown and the screen ends. On success the
        // path is toasted and result code 4 set, but only when the progress dialog exists.
        if (targetPath != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                ToastUtil.showToast(this, targetPath);
                setResult(4);
                finish();
            }
        } else {
            ToastUtil.showToast(this, R.string.video_cut_error);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onCutProgress(float progress) {
        // Progress arrives as a fraction and is shown in percent, so 0.37 becomes 37. Zero is
        // skipped.
        if (progressDialog != null && progress > 0f) {
            progressDialog.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onCursorChanged(VideoCutRangeView view, boolean fromUser, float fraction) {
        // Only user-driven cursor moves seek the player. Cursor updates pushed from onPlayProgress
        // carry fromUser false, so playback progress never seeks the player back.
        if (fromUser) {
            int progress = (int) (fraction * videoEntity.getDuration());
            player.seekTo(progress, false);
        }
    }

    @Override
    public void onPlayProgress(int progress) {
        // Converts the play position in ms into a fraction of the duration, so 30000 of 60000
        // gives 0.5.
        float cursorFraction = (float) progress / videoEntity.getDuration();
        rangeView.setCursorFraction(cursorFraction, false);
    }

    @Override
    public void onVideoLoaded(ImageEntity videoEntity) {
        // The player is started here and paused again at the end of this method.
        player.play();
        // Sets the labels to the full span. fromUser false leaves the player's start and end
        // positions unchanged.
        onRangeChanged(rangeView, false, 0, 1);
        setControlsEnabled(true);
        // The minimum selection is one second as a fraction, so 1000 / 20000 ms gives 0.05.
        rangeView.setMinGap(1000f / videoEntity.getDuration());
        // Posted to the surface's queue, so the parent's size is read when the runnable runs
        // rather than during this callback.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) surfaceView.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                int videoWidth = videoEntity.getWidth();
                int videoHeight = videoEntity.getHeight();
                int width;
                int height;
                // Fits the video inside the parent, keeping its aspect ratio. For a 1080x1920
                // parent and a 1920x1080 video, 1080*1080 is not greater than 1920*1920, so the
                // width is 1080 and the height is 1080*1080/1920 = 607.
                if (parentWidth * videoHeight > parentHeight * videoWidth) {
                    width = (int) ((float) (parentHeight * videoWidth) / videoHeight);
                    height = parentHeight;
                } else {
                    width = parentWidth;
                    height = (int) ((float) (parentWidth * videoHeight) / videoWidth);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                surfaceView.setLayoutParams(layoutParams);
            }
        });
        player.pause();
    }

    @Override
    public void onRangeChanged(VideoCutRangeView view, boolean fromUser, float startFraction, float endFraction) {
        int startTime = (int) (startFraction * videoEntity.getDuration());
        int endTime = (int) (endFraction * videoEntity.getDuration());
        // Only user drags move the player's playback bounds; the equality checks skip values that
        // already match. The labels update in every case.
        if (fromUser) {
            if (player.getStartPosition() != startTime) {
                player.setStartPosition(startTime);
            }
            if (player.getEndPosition() != endTime) {
                player.setEndPosition(endTime);
            }
        }
        startTimeText.setText(TimeFormatter.format(startTime));
        endTimeText.setText(TimeFormatter.format(endTime));
        // The selected length is the end time minus the start time, formatted into the
        // cut_video_select_time string.
        selectTimeText.setText(getString(R.string.cut_video_select_time, TimeFormatter.format(endTime - startTime)));
    }

    @Override
    public void onClick(View v) {
        // The play button only starts playback, while tapping the video area toggles it.
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.video_cut_play:
                player.play();
                break;
            case R.id.video_cut_container:
                player.togglePlay();
                break;
            case R.id.title_save:
                showNameDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and thumbnail loader and cancels any cut task, each only if it was
        // created.
        if (player != null) {
            player.release();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
        if (cutTask != null) {
            cutTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        // Keeps the screen on while editing and, from Lollipop on, lays content out behind the
        // status bar; status_bar_space is handed to StatusBarUtil for the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        StatusBarUtil.fitViewToStatusBar(findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(this);
        saveButton = findViewById(R.id.title_save);
        saveButton.setOnClickListener(this);

        playButton = findViewById(R.id.video_cut_play);
        playButton.setOnClickListener(this);
        controlContainer = findViewById(R.id.video_cut_container);
        controlContainer.setOnClickListener(this);

        surfaceView = findViewById(R.id.surfaceView);
        // The player gets its display only when surfaceCreated passes it the holder.
        surfaceView.getHolder().addCallback(this);

        rangeView = findViewById(R.id.video_cut_range_view);
        rangeView.setRangeListener(this);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        selectTimeText = findViewById(R.id.select_time);

        // Controls start disabled; onVideoLoaded enables them.
        player = new VideoPlayer();
        player.setListener(this);
        player.setVideo(videoEntity);
        setControlsEnabled(false);

        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.setCallback(this);
        // Thumbnails are loaded for the range view, and onThumbnailReady makes the bitmap its
        // background, which also ends the loading dots.
        thumbnailLoader.load(rangeView, videoEntity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    public void onPlayStateChanged(boolean started) {
        playButton.setVisibility(started ? View.GONE : View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected boolean parseIntent(Bundle intent) {
        // Without a video, the activity finishes and returns true without calling the base parser.
        videoEntity = getIntent().getParcelableExtra("video");
        if (videoEntity == null) {
            finish();
            return true;
        }
        return super.parseIntent(intent);
    }

    @Override
    public void onThumbnailReady(int position, ImageEntity item, Bitmap thumbnail) {
        rangeView.setThumbnailBackground(thumbnail);
    }
}
