/*
 * Base for the app's activities: each instance is registered with MyApplication from onCreate to
 * onDestroy, pause and resume are reported to StatsAgent, lifecycle steps are logged, and the
 * inflated root view is kept in contentView. It also tracks a normal or select UI mode, mirrored
 * into SelectManager.selectMode, and a list of SelectModeListener objects called on
 * notifyListenersStart and on leaving select mode.
 */
package com.prisario.gallery.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.analytics.agent.StatsAgent;
import com.prisario.gallery.data.manager.SelectManager;
import com.lb.library.Logger;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
    public static final int UI_NORMAL_MODE = 0;
    public static final int UI_SELECT_MODE = 1;
    // 内容view
    protected View contentView;
    /**
     * Only stored and returned here; nothing in this class reads its bits.
     */
    private int uiFlags;
    // 当前UI模式
    private int stateMode;
    // 是否全屏
    private boolean fullScreen;
    // 对activity状态监听的listener
    private List listeners = new ArrayList();

    // 添加监听器
    public final void addListener(SelectModeListener listener) {
        // Duplicate adds are ignored, so each listener is called once per notification.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    // 移除监听器
    public final void removeListener(SelectModeListener listener) {
        this.listeners.remove(listener);
    }

    // 进入多选模式
    public void enterSelectMode() {
        // Entering select mode notifies no listeners; only exitSelectMode and notifyListenersStart
        // call them.
        stateMode = UI_SELECT_MODE;
        SelectManager.getInstance().selectMode = true;
    }

    // 退出多选模式
    public void exitSelectMode() {
        stateMode = UI_NORMAL_MODE;
        SelectManager.getInstance().selectMode = false;
        // Listeners hear about the exit before any pending SelectManager refresh runs.
        for (SelectModeListener listener : (List<SelectModeListener>) listeners) {
            listener.onSelectModeExit();
        }
        if (SelectManager.getInstance().needRefresh) {
            SelectManager.getInstance().refresh();
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final void setUiFlags(int uiFlags) {
        this.uiFlags = uiFlags;
    }

    // get主界面fragment
    public final MainFragment getMainFragment() {
        // Casts whatever fragment sits in main_fragment_container to MainFragment.
        return (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    public final int getUiFlags() {
        return uiFlags;
    }

    public final boolean isSelectMode() {
        return stateMode == UI_SELECT_MODE;
    }

    public final boolean isFullScreen() {
        return fullScreen;
    }

    // 通知所有监听器
    public final void notifyListenersStart() {
        for (SelectModeListener listener : (List<SelectModeListener>) listeners) {
            listener.onNotifyStart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logError(getClass().getSimpleName(), "onCreate" + this);
        // Relies on MyApplication.instance, which Application.onCreate sets before any activity is
        // created.
        MyApplication.instance.addActivity(this);
        // Makes the navigation bar translucent on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logError(getClass().getSimpleName(), "onDestroy" + this);
        // Unregisters before super.onDestroy so exitApp no longer ends this activity.
        MyApplication.instance.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logError(getClass().getSimpleName(), "onStart" + this);
    }

    @Override
    protected void onStop() {
        Logger.logError(getClass().getSimpleName(), "onStop" + this);
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with a null parent and goes through the View overload, so contentView is always
        // the inflated root.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
        super.setContentView(contentView);
    }

}
