/*
 * Unlock screen in front of private content. initView hooks the LockView callback and registers
 * with LockManager, and onDestroy removes that listener. onResume re-inflates the view for the
 * current orientation and restarts fingerprint listening after layout. Unlocking, through LockView
 * or a fingerprint event, posts UnlockEvent and closes; backing out posts CancelLockEvent first,
 * and finish stops fingerprint listening.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;

import event.CancelLockEvent;
import com.prisario.gallery.module.event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.PasswordResetEvent;
import event.UnlockEvent;

import com.lb.library.ScreenUtils;

import helper.LockManager;

import lock.LockCallback;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

public class LockActivity extends BaseActivity implements LockCallback, LockManager.LockListener {
    private LockView lockView;

    private void resetLockView() {
        lockView.startFingerprint();
    }

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, LockActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected boolean isPrivate() {
        return true;
    }

    @Override
    public void onCountdown(long j) {
        try {
            if (lockView != null) {
                lockView.startCountdown(j);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onUnlocked() {
        // Posts UnlockEvent first, then closes; a fingerprint success takes this same path.
        EventBus.getInstance().post(new UnlockEvent());
        finish();
    }

    @Override
    public void onModeChanged() {
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent fingerprintErrorEvent) {
        if (lockView != null) {
            // A fingerprint error only recolors the mode icon; the screen stays open for another
            // try.
            lockView.tintModeIcon();
        }
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent fingerprintSuccessEvent) {
        onUnlocked();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent passwordResetEvent) {
        finish();
    }

    @Override
    public void onRetry() {
        // Clears the typed input and the shared LockManager state together, so the next attempt
        // starts fresh.
        lockView.resetInput();
        LockManager.getInstance().resetState();
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        ((CustomToolbarLayout) findViewById(R.id.toolbar_layout)).setTitleRes(this, R.string.lock_title);
        lockView = (LockView) findViewById(R.id.lock_view);
        lockView.setLockCallback(this);
        // This registration is paired with removeListener in onDestroy.
        LockManager.getInstance().addListener(this);
    }

    @Override
    public void finish() {
        LockView lockView = this.lockView;
        if (lockView != null) {
            // Unlock and password reset both go through finish, so fingerprint listening stops on
            // either.
            lockView.stopFingerprint();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LockManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // DetailPrivacyActivity subscribes to CancelLockEvent and closes, so backing out of the
        // lock also leaves that page.
        EventBus.getInstance().post(new CancelLockEvent());
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            // The layout depends on orientation, so it is rebuilt on every resume; the fingerprint
            // restart is posted to run after the view's pending work.
            lockView.reinflate(ScreenUtils.isLandscape(this));
            lockView.post(this::resetLockView);
        }
    }

}
