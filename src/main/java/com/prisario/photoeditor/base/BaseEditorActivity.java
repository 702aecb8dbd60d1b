/*
 * Base for the editor screens. Before creation it finishes any open ShopActivity, and it turns off
 * the action bar. It also manages two shared overlays: the editor_progress view and the
 * loading_photo thumbnail. setProcessing and showLoading both funnel into setLoading, and a
 * gesture that ends, is cancelled or lands outside hides the thumbnail.
 */
package com.prisario.photoeditor.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prisario.gallery.entity.ImageEntity;

import core.app.editor.util.ConfigManager;
import core.app.editor.util.ImageLoader;
import util.AppHolder;

import java.util.List;

import dialog.ExitCallback;
import dialog.ExitDialog;

import image.photoedit.photogallery.R;

public abstract class BaseEditorActivity extends BaseActivity {
    protected boolean loading;

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Matches on the full class name string, so every ShopActivity that AppHolder tracks is
        // finished when an editor opens.
        List<Activity> activities = AppHolder.getInstance().getActivities();
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals("com.prisario.photoeditor.activity.ShopActivity")) {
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


    /**
     * The editor is busy (its pictures load or render): the progress view shows and loading is
     * true until the work ends.
     */
    public void setLoading(boolean loading) {
        // The flag is set even when the layout has no editor_progress view; only the visibility
        // change is skipped then.
        this.loading = loading;
        View progress = findViewById(R.id.editor_progress);
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** setLoading, as the freestyle view calls it. */
    public void setProcessing(boolean processing) {
        setLoading(processing);
    }

    /** setLoading, as the stitch view calls it. */
    public void showLoading(boolean show) {
        setLoading(show);
    }

    /** Takes a dialog fragment of the editor away. */
    public void dismissDialog(Fragment dialog) {
        // commitAllowingStateLoss lets the removal go through even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
    }

    public void hideLoadingIcon() {
        ImageView loadingPhoto = findViewById(R.id.loading_photo);
        // Hides only a thumbnail that is showing; a missing view, or one already hidden, is left
        // alone.
        if (loadingPhoto != null && loadingPhoto.getVisibility() == View.VISIBLE) {
            loadingPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog invokes the callback when the user confirms leaving; hasSavedPhoto is passed to
     * ExitDialog.newInstance.
     */
    public void showExitDialog(boolean hasSavedPhoto, ExitCallback callback) {
        ExitDialog exitDialog = ExitDialog.newInstance(hasSavedPhoto);
        exitDialog.setCallback(callback);
        exitDialog.show(getSupportFragmentManager(), ExitDialog.class.getSimpleName());
    }

    public void showPhotoThumbnail(ImageEntity photo) {
        ImageView loadingPhoto = findViewById(R.id.loading_photo);
        if (loadingPhoto != null) {
            loadingPhoto.setVisibility(View.VISIBLE);
            // Passes 0 for both size arguments to the loader, and resets the config's tip-shown
            // flag each time the thumbnail appears.
            ImageLoader.load(this, photo.getPath(), 0, 0, loadingPhoto);
            ConfigManager.getInstance().setTipShown(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the thumbnail when a gesture ends, is cancelled or lands outside, then dispatches
        // as usual, so the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE
        ) {
            hideLoadingIcon();
        }
        return super.dispatchTouchEvent(ev);
    }
}
