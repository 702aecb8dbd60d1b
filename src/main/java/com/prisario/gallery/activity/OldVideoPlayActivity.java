/*
 * Plays a single video whose ImageEntity arrives as a parcelable extra. onInterceptCreate checks
 * the extra and applies any requested orientation before the base class goes on to build the
 * screen. initView then builds a VideoPlayer over the surface view using the entity path as a Uri,
 * and registers this activity as the controller's listener so show() and hide() toggle the
 * controls layout. Playback pauses and resumes with the activity lifecycle, and the screen closes
 * when playback ends or back is tapped.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.MyController;
import com.prisario.gallery.module.video.VideoPlayer;

import lib.PathUtils;

import image.photoedit.photogallery.R;

public class OldVideoPlayActivity extends BaseActivity implements View.OnClickListener, MyController.ControlListener {

    public static String imageEntityKey = "imageEntity";
    private ImageEntity entity;
    private VideoPlayer videoController;
    private LinearLayout controlsLayout;

    /**
     * Returning true after finish() stops creation. When it goes on, entity is guaranteed non-null
     * for initView.
     */
    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return true;
        }
        entity = intent.getParcelableExtra(imageEntityKey);
        if (entity == null) {
            finish();
            return true;
        }
        // Orientation is applied only when the extra is present and differs from the current
        // request; -1 is the fallback value.
        if (intent.hasExtra("android.intent.extra.screenOrientation")) {
            int orientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
            }
        }
        return super.onInterceptCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_old_video_play;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        View surfaceView = findViewById(R.id.video_view);
        ((TextView) findViewById(R.id.video_title)).setText(PathUtils.getFileName(entity.getPath()));
        // The top bar gets this listener too, but onClick acts only on btn_back.
        findViewById(R.id.video_top_bar).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The anonymous subclass closes the screen when playback ends; its onError just defers to
        // the parent behaviour.
        videoController = new VideoPlayer(surfaceView, this, Uri.parse(entity.getPath())) {
            @Override
            public void onPlayEnd() {
                OldVideoPlayActivity.this.finish();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }
        };
        videoController.getController().setControlListener(this);
        controlsLayout = findViewById(R.id.video_controller);
        // Controls start hidden until the controller calls show().
        controlsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public void show() {
        controlsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        controlsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onPause() {
        // The player is paused before the base onPause and resumed before the base onResume.
        videoController.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoController.resume();
        super.onResume();
    }
}
