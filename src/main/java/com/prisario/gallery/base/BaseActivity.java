package com.prisario.gallery.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.analytics.session.SessionAgent;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.dialog.DialogFactory;
import com.lb.library.ScreenUtils;
import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.PermissionCallbacks;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.permission.SettingsDialogBuilder;

import image.photoedit.photogallery.R;

/**
 * Base for the app's activities: draws behind transparent system bars, tracks destruction, handles
 * the camera permission flow and reports pause/resume to SessionAgent.
 */
public class BaseActivity extends AppCompatActivity implements PermissionCallbacks {
    /**
     * Declared but not read by any method here; only cameraPermissions drives the permission flow.
     */
    public final static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public final static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Set true in onDestroy before the superclass call, so checks made during teardown already see
     * it.
     */
    public boolean destroyed;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on create, because the same field would otherwise stay true only for a destroyed
        // instance.
        destroyed = false;
        // build version >= 21 (Android5.0+)
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Needed for setStatusBarColor and setNavigationBarColor to take effect; the
            // translucent flag is cleared because it would override the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Color 0 is fully transparent, so layout content shows through both bars.
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
            // Lays content out under the status bar and requests dark status-bar icons. The
            // light-bar flag only has an effect from API 23.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Sizes a placeholder view to the status-bar height so content drawn under the bar is pushed
     * down. It does nothing below API 19 or when the layout has no such view.
     */
    public final void adjustActionBarMargin() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        View marginView = findViewById(R.id.action_bar_margin_top);
        if (marginView != null) {
            ViewGroup.LayoutParams params = marginView.getLayoutParams();
            // A view not yet attached may have no params; a full-width one is created so the
            // height can still be set.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            params.height = (ScreenUtils.getStatusBarHeight(this));
            marginView.setLayoutParams(params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the helper, which reports back through onPermissionResult or
        // onPermissionDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Opens the camera at once when permission is held; otherwise asks and leaves the camera
     * launch to onPermissionResult.
     */
    public final void requestCameraPermission() {
        if (!PermissionHelper.hasPermissions(this, cameraPermissions)) {
            MessageParams messageParams = DialogFactory.createMessageParams(this);
            messageParams.message = getString(R.string.camera_permission_ask);
            PermissionHelper.requestPermissions(new PermissionRequestBuilder(this, cameraPermissions).setMessageParams(messageParams).build());
        } else {
            ImageActions.openCamera(this);
        }
    }


    @Override
    public void onPermissionResult() {
        if (PermissionHelper.hasPermissions(this, cameraPermissions)) {
            ImageActions.openCamera(this);
        } else {
            onPermissionDenied();
        }
    }

    @Override
    public void onPermissionDenied() {
        MessageParams messageParams = DialogFactory.createMessageParams(this);
        messageParams.message = getString(R.string.camera_permission_ask_again);
        new SettingsDialogBuilder(this).setMessageParams(messageParams).build().create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionAgent.onResume(this);
    }


}
