/*
 * Gives every album page a shared life cycle. attach marks the page live, puts its view in the
 * container and requests a load. requestLoad runs this object on a pool thread, where run calls
 * loadData and posts the result to the UI thread through UiDataRunnable, which calls onDataLoaded.
 * The detached flag is checked on both threads, so a load that starts or finishes after detach is
 * dropped.
 */
package com.prisario.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.actions.executor.ThreadPools;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAlbumPage implements View.OnClickListener, Runnable {
    /**
     * Starts true so nothing loads before the first attach. It is an AtomicBoolean because both
     * pool and UI threads read it.
     */
    AtomicBoolean detached = new AtomicBoolean(true);
    protected BasePopup popupHost;
    protected BaseActivity activity;
    protected View operationView;
    protected View popupView;
    protected View bottomView;
    protected View pageView;

    public BaseAlbumPage(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the popup so subclasses can dismiss it and anchor sub-popups from onClick.
     */
    public View getPopupView(BasePopup basePopup) {
        this.popupHost = basePopup;
        return popupView;
    }

    public void detach() {
        detached.set(true);
        if (this.pageView != null && this.pageView.getParent() != null) {
            ((ViewGroup) this.pageView.getParent()).removeView(this.pageView);
        }
    }

    public void attach(ViewGroup parent) {
        detached.set(false);
        if (pageView == null) {
            operationView = getOperationView();
        }
        if (this.pageView.getParent() == null) {
            parent.addView(this.pageView);
        }
        requestLoad();
    }

    protected void onDataLoaded(Object obj) {
    }

    protected Object loadData() {
        return null;
    }

    public abstract boolean onBackPressed();

    public View getOperationView() {
        return operationView;
    }

    public View getBottomView() {
        return bottomView;
    }

    public final View getPageView() {
        return pageView;
    }

    protected final void requestLoad() {
        ThreadPools.getPoolExecutor().execute(this);
    }

    @Override
    public void run() {
        if (!this.detached.get()) {
            Object data = loadData();
            this.activity.runOnUiThread(new UiDataRunnable(this, data));
        }
    }
}
