/*
 * Screen for choosing a time range of a video and cutting it. onCreate looks up the intent's Uri
 * in MediaStore to fill mediaData, reads mediaInfo through VideoUtils, and wires the range bar,
 * buttons and time labels, stopping early with a toast when the lookup fails. Registering the
 * surface callback leads to surfaceCreated, which starts ThumbnailTask for the range bar
 * background, builds a MediaPlayer on the surface, sizes the surface to the video's aspect ratio
 * and prepares playback asynchronously. startPercent and endPercent drive both time labels, and
 * startVideoCut hands the chosen times and saveDir to VideoExportTask.
 */
package com.prisario.photoeditor.videoeditor;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;
import com.lb.library.ToastUtil;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VideoCutActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    int hideHintMessage = 3;
    /**
     * startPercent and endPercent are range bar positions as a percent of the duration, from 0 to
     * 100.
     */
    int startPercent = 0;
    int endPercent = 100;
    int rangeAnchor = 0;

    RangeBar rangeBar;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    public VideoInfo mediaData;
    VideoSize mediaInfo;

    ProgressDialog progressDialog;
    MediaPlayer mediaPlayer;
    String saveDir;
    boolean seekPending = false;
    Executor executor = Executors.newFixedThreadPool(100);
    /**
     * Created with the looper of the thread constructing the activity, which is the main thread;
     * surfaceCreated posts progressRunnable to it.
     */
    Handler uiHandler = new Handler();
    Runnable progressRunnable = new PlaybackProgressUpdater(this);
    Handler hideHintHandler = new HideHintHandler(this);
    /**
     * onCreate posts seekRunnable here and onDestroy removes any pending posts of it from this
     * handler.
     */
    Handler seekHandler = new Handler();
    Runnable seekRunnable = new IconCycleRunnable(this);
    int iconIndex = 0;

    AppCompatTextView cutButton;
    FrameLayout videoFrame;
    private ImageView playIcon;
    private ImageView nextIcon;
    private ImageView previousIcon;
    private TextView totalText;
    TextView elapsedText;
    private TextView titleText;
    public Drawable background;

    public float progress;

    LinearLayout bottomBar;
    /**
     * Set in onCreate when MediaStore has no matching row or VideoUtils.getVideoInfo throws;
     * onCreate then returns before the player views and surface callback are set up.
     */
    private boolean loadFailed;

    /**
     * seekPending marks a pause made here. onPause pauses the player without setting it.
     */
    public final void pausePlayback() {
        mediaPlayer.pause();
        seekPending = true;
    }

    /**
     * @param playState 1、2、3 分别高亮第一、第二、第三个图标，其余图标恢复普通
     */
    public final void updatePlayIcons(int playState) {
        // Values other than 1, 2 or 3 leave all three icons unchanged; the order is previousIcon,
        // playIcon, nextIcon.
        switch (playState) {
            case 1:
                previousIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_highlighted));
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_normal));
                nextIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_normal));
                break;
            case 2:
                previousIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_normal));
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_highlighted));
                nextIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_normal));
                break;
            case 3:
                previousIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_normal));
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_normal));
                nextIcon.setImageDrawable(getResources().getDrawable(R.drawable.m3_indicator_highlighted));

        }
    }

    /**
     * Shows the time since the range start. With a duration of 60000 ms and startPercent 25 the
     * start is 15 s, so a position of 20000 ms shows 5 s. The value is negative before the range
     * start.
     */
    public final void updateProgress() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        int duration = mediaData.getDuration();
        int startOffsetSec = duration * startPercent / 100 / 1000;
        int elapsedMs = mediaPlayer.getCurrentPosition();
        // Both terms are truncated to whole seconds before subtracting, so with a 15 s start a
        // position of 20999 ms still shows 5 s.
        elapsedText.setText(VideoUtils.formatDuration(elapsedMs / 1000 - startOffsetSec));
    }

    /**
     * endPercent + 1 counts the end position as inclusive. For 60000 ms with start 25 and end 74,
     * this gives 45 - 15 = 30 s.
     */
    public final void updateTotalText() {
        int duration = mediaData.getDuration();
        // Each integer division truncates: for 10000 ms with endPercent 100 this is 101 * 10000 /
        // 100 / 1000, and 10100 / 1000 gives 10 s, so the extra percent is dropped here.
        int endSec = (endPercent + 1) * duration / 100 / 1000;
        int startSec = duration * startPercent / 100 / 1000;
        int selectionDurationSec = endSec - startSec;
        totalText.setText(VideoUtils.formatDuration(selectionDurationSec));
    }

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables referenced from resources.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Each cut runs on a new cached thread pool with saveDir as the single execute parameter,
     * which VideoExportTask uses as the output path; CutResultListener is the callback passed on
     * to VideoCutter.cutVideo.
     */
    static void startVideoCut(VideoCutActivity activity, long startTime, long endTime, String sourcePath) {
        new VideoExportTask(activity, activity.mediaData, activity.mediaInfo.getRotation(), startTime, endTime,
                sourcePath, new CutResultListener(activity))
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{activity.saveDir});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m3_activity_videocut);
        getWindow().addFlags(128);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // saveDir is only stored here and later passed to VideoExportTask by startVideoCut.
        saveDir = intent.getStringExtra("SAVE_DIR_KEY");
        mediaData = new VideoInfo();


        ContentResolver cr = getContentResolver();
        Uri videoUri = MediaStore.Files.getContentUri("external");
        String scheme = "file://" + uri.getPath();

        String encodedPath = Uri.parse(scheme).getEncodedPath();
        String selection = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = new String[]{encodedPath};
        Cursor cursor = cr.query(videoUri,
                null, selection, selectionArgs, null);
        // Only the first matching row is read; a null cursor or an empty result marks loadFailed.
        if (cursor != null && cursor.moveToFirst()) {
            mediaData.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
            mediaData.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            mediaData.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

            // If getVideoInfo throws, loadFailed is set and mediaInfo stays null.
            try {
                this.mediaInfo = VideoUtils.getVideoInfo(this.mediaData);
                this.loadFailed = false;
            } catch (Exception e) {
                this.loadFailed = true;
            }
        } else {
            this.loadFailed = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        // The back button is wired before the failure check so the user can still leave after a
        // failed load.
        findViewById(R.id.m3_back_button).setOnClickListener(new BackClickListener(this));

        // On failure only the toast is shown; videoFrame, rangeBar and the surface callback stay
        // unset, so surfaceCreated never runs for this activity.
        if (mediaData == null || (mediaData.getName() == null && mediaData.getPath() == null) || loadFailed) {
            ToastUtil.showToast(this, R.string.video_load_failed);
            return;
        }
        videoFrame = (FrameLayout) findViewById(R.id.m3_video_container);
        videoFrame.setOnClickListener(new PlayPauseClickListener(this));
        videoFrame.setForeground(null);
        cutButton = (AppCompatTextView) findViewById(R.id.m3_done_textview);
        if (loadFailed) {
            cutButton.setEnabled(false);
        } else {
            cutButton.setOnClickListener(new SaveClickListener(this));
        }
        surfaceView = (SurfaceView) findViewById(R.id.m3_surface_view);
        rangeBar = (RangeBar) findViewById(R.id.m3_range_bar);
        rangeBar.setBackgroundColor(Color.BLACK);
        rangeBar.setOnRangeReleaseListener(new RangeReleaseHandler(this));
        surfaceHolder = surfaceView.getHolder();
        // Registering this callback is what later triggers surfaceCreated, where the thumbnail
        // task and the player start.
        surfaceHolder.addCallback(this);
        rangeBar.resetRange();
        // 控制拉动
        rangeBar.setOnRangeChangeListener(new RangeChangeHandler(this));

        //设置起点时间
        elapsedText = (TextView) findViewById(R.id.m3_Time_textView);
        // The elapsed label starts at zero; updateProgress later replaces it with the time since
        // the range start.
        elapsedText.setText(VideoUtils.formatDuration(0));
        //设置总时间
        totalText = (TextView) findViewById(R.id.m3_AudioTotal_textView);
        // Depends on totalText found just above and on the duration read from the cursor; with the
        // initial 0 and 100 percent it shows the whole length in seconds.
        updateTotalText();
        titleText = (TextView) findViewById(R.id.m3_title_textview);
        titleText.setText(mediaData.getName());

        bottomBar = (LinearLayout) findViewById(R.id.m3_bottom_bar);
        previousIcon = (ImageView) findViewById(R.id.m3_previous_imageview);
        playIcon = (ImageView) findViewById(R.id.m3_play_imageview);
        nextIcon = (ImageView) findViewById(R.id.m3_next_imageview);
        // seekRunnable first runs after onCreate returns, when the main thread handles the posted
        // message.
        seekHandler.post(seekRunnable);

    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player only if surfaceCreated built one, then removes pending
        // seekRunnable posts.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        seekHandler.removeCallbacks(seekRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (videoFrame != null) {
            // The foreground drawable covers the video while paused and surfaceCreated clears it
            // again; videoFrame is null after a failed load, hence the check.
            videoFrame.setForeground(ContextCompat.getDrawable(VideoCutActivity.this, R.drawable.m3_video_foreground));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 缩略图 生成
        try {
            // A new ThumbnailTask starts each time the surface is created; the string passed to
            // execute is not read.
            new ThumbnailTask(this, rangeBar, mediaInfo, mediaData, new DrawableLoadListener(this))
                    .execute(new String[]{""});
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 播放器 生成
        if (this.mediaPlayer != null) {
            // Releases a player left from an earlier surface before a new one is built, so one
            // player exists at a time.
            this.mediaPlayer.release();
        }
        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
        // An IOException here is logged and the player is released, so the steps below are skipped.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mediaData.getPath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (this.mediaPlayer != null && this.surfaceView != null) {
            // The cast relies on surfaceView's parent being a FrameLayout, since the layout params
            // are of that type.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.surfaceView.getLayoutParams();
            int width = mediaInfo.getWidth();
            int height = mediaInfo.getHeight();
            float videoRatio = (float) width / height;
            float frameWidth = videoFrame.getWidth();
            float frameHeight = videoFrame.getHeight();
            int newWidth, newHeight;
            // A wider-than-tall video fills the frame width; otherwise it fills the height and
            // falls back to the width if that is too wide, so a 1000x1000 video in an 800x1200
            // frame first gets 1200 wide, then is clamped to 800x800.
            if (videoRatio > 1) {
                newWidth = (int) frameWidth;
                newHeight = (int) (newWidth / videoRatio);
            } else {
                newHeight = (int) frameHeight;
                newWidth = (int) (newHeight * videoRatio);
                if (newWidth > frameWidth) {
                    newWidth = (int) frameWidth;
                    newHeight = (int) (newWidth / videoRatio);
                }
            }
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            this.surfaceView.setLayoutParams(layoutParams);
        }

        if (this.mediaPlayer != null) {
            videoFrame.setForeground(null);
            uiHandler.post(progressRunnable);
            // Setting the prepared listener right after prepareAsync still catches the event,
            // since the player was created on this main thread and its callbacks are delivered
            // through this thread's looper after the method returns.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Nothing is released here; the player is released in onDestroy or replaced on the next
     * surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
