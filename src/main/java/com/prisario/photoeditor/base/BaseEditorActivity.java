package com.prisario.photoeditor.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.ShopActivity;

import common.AppHolder;

import java.util.List;

import dialog.ExitCallback;
import dialog.ExitDialog;

import util.AppSettings;
import util.BitmapLoader;

import image.photoedit.photogallery.R;

public abstract class BaseEditorActivity extends BaseActivity {
    protected boolean loading;

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        List<Activity> activities = AppHolder.getInstance().getActivities();
        for (Activity activity : activities) {
            if (activity instanceof ShopActivity) {
                activity.finish();
            }
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean isTransparentBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.status_bar_color);
    }


    public void hideLoadingIcon() {
        ImageView loadingPhoto = findViewById(R.id.loading_photo);
        if (loadingPhoto != null && loadingPhoto.getVisibility() == View.VISIBLE) {
            loadingPhoto.setVisibility(View.GONE);
        }
    }

    public void showExitDialog(boolean hasSavedPhoto, ExitCallback callback) {
        ExitDialog exitDialog = ExitDialog.newInstance(hasSavedPhoto);
        exitDialog.setCallback(callback);
        exitDialog.show(getSupportFragmentManager(), ExitDialog.class.getSimpleName());
    }

    public void showPhotoThumbnail(ImageEntity photo) {
        ImageView loadingPhoto = findViewById(R.id.loading_photo);
        if (loadingPhoto != null) {
            loadingPhoto.setVisibility(View.VISIBLE);
            // Showing the thumbnail also resets the tip-shown flag, so the tip can appear again.
            BitmapLoader.display(this, photo.getPath(), 0, loadingPhoto);
            AppSettings.instance().setTipShown(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On any release, cancel or outside touch the loading thumbnail is hidden, and the event
        // is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE
        ) {
            hideLoadingIcon();
        }
        return super.dispatchTouchEvent(ev);
    }
}
