package com.prisario.gallery.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.dialog.DialogFactory;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ScreenUtils;
import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.PermissionCallbacks;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.permission.SettingsDialogBuilder;

import event.LockPrivateEvent;
import j4.Theme;
import util.ViewUtil;
import org.greenrobot.eventbus.EventBusException;
import image.photoedit.photogallery.R;

/**
 * Base for the app's activities: draws behind transparent system bars, tracks destruction, handles
 * the camera permission flow and reports pause/resume to SessionAgent.
 * <p>
 * The newer screens use it as a template: a screen that returns a layout from getLayoutId() gets
 * initData (true stops the creation), the content view, initView, and the bus registration when
 * useEventBus() says so. The older screens return no layout and set their content themselves.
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

    /**
     * Activities of the app started and not stopped; at 0 the app has left the screen.
     */
    private static int startedCount;

    /**
     * Counts the app's started screens, all of them (the file library's progress dialog too, which
     * is no BaseActivity): the app is left when none is started. MyApplication registers it.
     */
    static final class StartedCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
    /**
     * Set when the app left the screen with a lock mode other than none: the next start posts a
     * LockPrivateEvent, and the private pages that hear it lock themselves again.
     */
    private static boolean relockPending;
    /**
     * One LockPrivateEvent opens one lock screen, however many private pages hear it.
     */
    private static boolean lockScreenShown;

    private Handler handler;
    private boolean busRegistered;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The layout of a template screen; 0 (the default) leaves setContentView to the screen.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Runs before the content view is set; true stops the creation (the screen has ended itself).
     */
    protected boolean initData(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Binds the views of the template screen's layout, once it is the content view.
     */
    protected void initView(View contentView, Bundle savedInstanceState) {
    }

    /**
     * Pages inside the private area: they hear the lock events.
     */
    protected boolean isPrivate() {
        return false;
    }

    /**
     * The lock, password and security pages: a re-lock closes them.
     */
    protected boolean isSecurityPage() {
        return false;
    }

    /**
     * Whether the template screen is registered on the bus while it lives (when it has
     * subscriber methods).
     */
    protected boolean useEventBus() {
        return true;
    }

    protected boolean isFullScreenEnabled() {
        return false;
    }

    /**
     * The private-area re-lock, for the pages' LockPrivateEvent subscribers: a security page
     * closes, a private page puts the lock screen over itself (one for all the pages).
     */
    public void lockPrivacy() {
        if (isSecurityPage()) {
            finish();
        } else if (isPrivate() && !lockScreenShown) {
            lockScreenShown = true;
            startActivity(new Intent().setClassName(this, "com.prisario.gallery.activity.LockActivity"));
        }
    }

    /**
     * A screen under the full-screen preview (module.preview.PreviewLayout) follows the item that
     * the preview shows; the preview tells it here.
     */
    public void scrollToEntity(ImageEntity entity) {
    }

    /**
     * The full-screen preview over this screen was closed.
     */
    public void onPreviewClosed() {
    }

    /**
     * The screen takes the theme's colours: its status-bar icons follow the theme.
     */
    public void onThemeChanged(Theme theme) {
        ViewUtil.setLightStatusBar(this, theme.isLightStatusBar());
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * The template data load: loadData runs on the pool, onDataLoaded gets its result on the UI
     * thread unless the screen has been destroyed meanwhile.
     */
    public void reloadData() {
        ThreadPools.getPoolExecutor().execute(() -> {
            final Object data = loadData();
            runOnUiThread(() -> {
                if (!destroyed) {
                    onDataLoaded(data);
                }
            });
        });
    }

    protected Object loadData() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    public void setStatusBarColor(int color, boolean lightIcons) {
        getWindow().setStatusBarColor(color);
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightIcons);
    }

    public void setNavigationBarColor(int color, boolean lightIcons) {
        getWindow().setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= 26) {
            setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightIcons);
        }
    }

    public void hideSystemBars() {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    public void showSystemBars() {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, false);
    }

    private void setSystemUiFlag(int flag, boolean on) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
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
        if (getLayoutId() == 0) {
            return;
        }
        if (isFullScreenEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (initData(savedInstanceState)) {
            return;
        }
        View contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(contentView);
        initView(contentView, savedInstanceState);
        if (useEventBus()) {
            try {
                EventBus.getInstance().register(this);
                busRegistered = true;
            } catch (EventBusException noSubscriberMethods) {
                // A screen without @Subscribe methods hears nothing.
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (relockPending) {
            relockPending = false;
            lockScreenShown = false;
            EventBus.getInstance().post(new LockPrivateEvent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the app (not one of its screens for another) locks the private area again.
        // A screen that ends goes back to the one below it.
        if (startedCount == 0 && !isFinishing() && !isChangingConfigurations() && !SettingsPrefs.isLockModeNone()) {
            relockPending = true;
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
        if (busRegistered) {
            EventBus.getInstance().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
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
