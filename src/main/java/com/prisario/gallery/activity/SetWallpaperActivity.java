/*
 * Lets the user crop an image file and set it as the home-screen wallpaper, the lock-screen
 * wallpaper or both. The static start methods put the target flags, a file Uri and the image
 * orientation into an Intent. initData reads them back, and initView loads the image into the crop
 * view and labels the target. Tapping apply takes the cropped bitmap from the crop view and hands
 * it to a pool thread that calls WallpaperManager. The screen finishes after that attempt, whether
 * it succeeds or fails.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;

import e5.BitmapLoadCallback;
import e5.BitmapProvider;

import util.AppHolder;
import com.lb.library.ToastUtil;
import util.ViewUtil;

import java.io.File;

import com.prisario.gallery.actions.executor.ThreadPools;

import image.photoedit.photogallery.R;

public class SetWallpaperActivity extends BaseActivity {

    /**
     * Targets come from the "home_screen" and "lock_screen" extras, and both default to true when
     * an extra is absent.
     */
    private boolean homeScreen;
    private boolean lockScreen;
    private Uri imageUri;
    private int imageOrientation;

    private MaxImageView cropView;
    private View loadingView;
    private View applyButton;
    /**
     * Set while a pool thread is applying a bitmap, so setWallpaper turns away a second bitmap
     * during that time with a failure toast.
     */
    private boolean wallpaperSetting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_wallpaper;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        // Without a data Uri there is nothing to load, so the screen ends at once and the base
        // initData is not called.
        if (imageUri == null) {
            ToastUtil.showToast(this, R.string.set_wallpaper_failed);
            AndroidUtil.end(this);
            return true;
        }
        homeScreen = intent.getBooleanExtra("home_screen", true);
        lockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);

        ViewUtil.apply(this);
        ViewUtil.setTransparentStatusBar(this, true);
        ViewUtil.setTransparentNavBar(this, true);
        ViewUtil.setFullscreenLayout(this, true);
        return super.initData(savedInstanceState);
    }

    /**
     * Shows the loading view, then asks the crop view for the cropped bitmap. Success goes on to
     * setWallpaper, while an error toasts and closes the screen.
     */
    protected void loadCroppedBitmap() {
        loadingView.setVisibility(View.VISIBLE);
        cropView.loadBitmap(new BitmapProvider() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                setWallpaper(bitmap);
            }

            @Override
            public void onError() {
                ToastUtil.showToast(SetWallpaperActivity.this, R.string.set_wallpaper_failed);
                finish();
            }
        });
    }

    public void setWallpaper(Bitmap bitmap) {
        // A null bitmap, or an apply already in progress, only toasts and hides the loading view;
        // the screen stays open.
        if (wallpaperSetting || bitmap == null) {
            ToastUtil.showToast(this, R.string.set_wallpaper_failed);
            loadingView.setVisibility(View.GONE);
            return;
        }
        WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
        ThreadPools.getPoolExecutor().execute(() -> applyBitmap(wallpaperManager, bitmap));
    }

    /**
     * Runs on a pool thread. On API 24 and later the flags follow the targets: both true gives
     * FLAG_LOCK | FLAG_SYSTEM, lockScreen alone gives FLAG_LOCK, and every other case, including
     * neither, gives FLAG_SYSTEM. The null crop hint means the whole bitmap is used, and true
     * allows backup. Older releases take only the single-argument setBitmap, which is why initView
     * labels the target as the home screen there.
     */
    private void applyBitmap(WallpaperManager wallpaperManager, Bitmap bitmap) {
        wallpaperSetting = true;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                wallpaperManager.setBitmap(bitmap, null, true,
                        homeScreen && lockScreen ? (WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM)
                                : lockScreen ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            ToastUtil.showToast(AppHolder.getInstance().getContext(), R.string.set_wallpaper_succeed);
        } catch (Exception e) {
            ToastUtil.showToast(AppHolder.getInstance().getContext(), R.string.set_wallpaper_failed);
        } finally {
            // The bitmap is recycled and the screen closed on success and failure alike. finish is
            // posted to the UI thread because this block runs on the pool thread.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            wallpaperSetting = false;
            runOnUiThread(this::finish);
        }
    }

    private void onApplyClick(View v) {
        loadCroppedBitmap();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    public static void startForBoth(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        launch(activity, imageEntity, intent);
    }

    public static void startHomeScreen(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        launch(activity, imageEntity, intent);
    }

    public static void startLockScreen(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        launch(activity, imageEntity, intent);
    }

    /**
     * A null intent is replaced by a fresh one, so callers may pass only the extras they need. The
     * data Uri is built from the entity's file path, and the orientation travels as
     * "image_orientation".
     */
    public static void launch(BaseActivity activity, ImageEntity imageEntity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        Uri uri = Uri.fromFile(new File(imageEntity.getPath()));
        intent.setData(uri);
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        activity.startActivity(intent);
    }

    static View getApplyButton(SetWallpaperActivity activity) {
        return activity.applyButton;
    }

    static View getLoadingView(SetWallpaperActivity activity) {
        return activity.loadingView;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        findViewById(R.id.wallpaper_back).setOnClickListener(this::onBackClick);
        applyButton = findViewById(R.id.wallpaper_apply);
        applyButton.setOnClickListener(this::onApplyClick);
        int textRes;
        TextView textView = findViewById(R.id.wallpaper_target);
        // Mirrors the flag choice in applyBitmap, so the label names the screen that will change.
        if (Build.VERSION.SDK_INT >= 24) {
            if (homeScreen && lockScreen) {
                textRes = R.string.set_both_screens;
            } else if (lockScreen) {
                textRes = R.string.set_lock_screen;
            } else {
                textRes = R.string.set_home_screen;
            }
        } else {
            textRes = R.string.set_home_screen;
        }
        textView.setText(textRes);
        loadingView = findViewById(R.id.loading_view);
        cropView = findViewById(R.id.wallpaper_image);
        // The loading view is hidden and the apply button shown only once the image has loaded. A
        // load error toasts and closes the screen.
        cropView.loadFromUri(this, imageUri, imageOrientation, new BitmapLoadCallback() {
            @Override
            public void onLoaded() {
                getLoadingView(SetWallpaperActivity.this).setVisibility(View.GONE);
                getApplyButton(SetWallpaperActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                ToastUtil.showToast(SetWallpaperActivity.this, R.string.set_wallpaper_failed);
                finish();
            }
        });
    }
}
