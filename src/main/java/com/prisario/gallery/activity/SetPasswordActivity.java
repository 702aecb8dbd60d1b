/*
 * Hosts a LockView for several password flows, chosen by boolean intent extras: first setup,
 * reset, change, set-other and security. Each static starter sets at most one extra and uses its
 * own request code, from 0 to 4. For change, set-other and security, initView registers with
 * LockManager, and onUnlocked picks the next step: forgot mode, toggling security mode, or opening
 * SetSecurityActivity. onPasswordSet shows a toast, returns RESULT_OK or opens
 * SetSecurityActivity, posts PasswordResetEvent and finishes. onResume rebuilds the lock view for
 * the current orientation and starts fingerprint except in reset mode.
 */
package com.prisario.gallery.activity;

import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import image.photoedit.photogallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;

import event.CancelLockEvent;
import com.prisario.gallery.module.event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.LockPrivateEvent;
import event.PasswordResetEvent;

import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import helper.LockManager;
import com.prisario.gallery.actions.SettingsPrefs;

import lock.LockCallback;

import org.greenrobot.eventbus.Subscribe;

public class SetPasswordActivity extends BaseActivity implements LockCallback, LockManager.LockListener {
    private CustomToolbarLayout toolbar;
    private LockView lockView;
    /**
     * Each starter sets at most one of these. startSetPassword sets none, which is the first-setup
     * flow.
     */
    private boolean resetMode, changeMode, setOtherMode, securityMode;


    public static void startChangePassword(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_change", true);
        baseActivity.startActivityForResult(intent, 3);
    }

    public static void startSecuritySetup(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_security", true);
        baseActivity.startActivityForResult(intent, 1);
    }

    public static void startResetPassword(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_reset", true);
        baseActivity.startActivityForResult(intent, 2);
    }

    public static void startSetOtherPassword(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_set_other", true);
        baseActivity.startActivityForResult(intent, 4);
    }

    public static void startSetPassword(BaseActivity baseActivity) {
        baseActivity.startActivityForResult(new Intent(baseActivity, SetPasswordActivity.class), 0);
    }

    /**
     * Security mode takes precedence. Otherwise reset and change get wording for pattern (lock
     * type 0) or for other types. First setup and set-other keep the default title.
     */
    private void updateTitle() {
        int resId = R.string.setting_lock_title;
        if (this.securityMode) {
            // For example, in reset mode with lock type 1 the title becomes
            // setting_input_password_to_reset.
            resId = !TextUtils.isEmpty(SettingsPrefs.getQuestion()) ? R.string.setting_lock_do_reset : R.string.setting_lock_set;
        } else if (SettingsPrefs.getInstance().getLockType() == 0) {
            if (resetMode) {
                resId = R.string.setting_input_pattern_to_reset;
            } else if (changeMode) {
                resId = R.string.setting_input_first_password;
            }
        } else if (resetMode) {
            resId = R.string.setting_input_password_to_reset;
        } else if (changeMode) {
            resId = R.string.setting_input_first_password;
        }
        this.toolbar.updateTitle(getString(resId));
    }

    /**
     * Static accessor used by the anonymous Runnable in onResume to reach lockView.
     */
    static LockView getLockView(SetPasswordActivity setPasswordActivity) {
        return setPasswordActivity.lockView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected boolean isSecurityPage() {
        return true;
    }

    @Override
    public void onCountdown(long j) {
        try {
            // Skipped while lockView is not yet assigned.
            if (this.lockView != null) {
                this.lockView.startCountdown(j);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    @Override
    public void onUnlocked() {
        // The listener is removed before branching, since every branch moves the flow past the
        // unlock step.
        LockManager.getInstance().removeListener(this);
        // Change mode switches the view to forgot mode, and set-other toggles the view's security
        // mode. Security mode leaves for SetSecurityActivity, in reset mode when a question is
        // already stored.
        if (this.changeMode) {
            this.lockView.enterForgotMode();
        } else if (this.setOtherMode) {
            this.lockView.toggleSecurityMode();
        } else if (this.securityMode) {
            if (!TextUtils.isEmpty(SettingsPrefs.getQuestion())) {
                SetSecurityActivity.startResetSecurity(this);
            } else {
                startActivityForResult(new Intent(this, SetSecurityActivity.class), 0);
            }
            // RESULT_OK makes SecuritySettingActivity refresh its options.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (this.lockView != null) {
            this.lockView.tintModeIcon();
        }
    }

    /**
     * A successful fingerprint counts as an unlock and follows the same branching.
     */
    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        onUnlocked();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivacy();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    /**
     * Clears both the typed input and LockManager's state, so the next attempt starts fresh.
     */
    @Override
    public void onRetry() {
        this.lockView.resetInput();
        LockManager.getInstance().resetState();
    }

    @Override
    public void onPasswordSet() {
        ToastUtil.showToast(this, this.changeMode ? R.string.setting_change_successful : R.string.setting_lock_success);
        // Reset, change and set-other clear LockManager state and return RESULT_OK. First setup
        // and security mode go on to SetSecurityActivity instead.
        if (this.resetMode || this.changeMode || this.setOtherMode) {
            LockManager.getInstance().resetState();
            setResult(RESULT_OK);
        } else {
            AndroidUtil.start(this, SetSecurityActivity.class);
        }
        // Posted in every case. SecuritySettingActivity refreshes on it, and SetPasswordActivity
        // instances finish through onPasswordReset.
        EventBus.getInstance().post(PasswordResetEvent.create());
        finish();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.resetMode = getIntent().getBooleanExtra("is_reset", false);
        this.changeMode = getIntent().getBooleanExtra("is_change", false);
        this.setOtherMode = getIntent().getBooleanExtra("is_set_other", false);
        this.securityMode = getIntent().getBooleanExtra("is_security", false);
        this.toolbar = (CustomToolbarLayout) findViewById(R.id.basic_top_bar);
        this.toolbar.setTitleRes(this, R.string.setting_lock_title);
        // The toolbar gets the default title first, and updateTitle may then replace it using the
        // flags read above, so the flags must be read first.
        updateTitle();
        this.lockView = findViewById(R.id.lock_view);
        this.lockView.setLockCallback(this);
        // Reset opens the view in forgot mode, while change, set-other and security start in setup
        // mode. First setup keeps the view's default mode.
        if (this.resetMode) {
            this.lockView.enterForgotMode();
        } else if (this.changeMode || this.setOtherMode || this.securityMode) {
            this.lockView.enterSetupMode();
        }
        // Only these modes wait for an unlock through LockManager; reset and first setup never
        // register.
        if (this.changeMode || this.setOtherMode || this.securityMode) {
            LockManager.getInstance().addListener(this);
        }
    }

    @Override
    public void finish() {
        // Fingerprint listening stops on every finish path, including those triggered by events.
        if (this.lockView != null) {
            this.lockView.stopFingerprint();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initView even when onUnlocked never ran.
        LockManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.lockView != null) {
            // Reinflated on each resume so the layout matches the current orientation.
            this.lockView.reinflate(ScreenUtils.isLandscape(this));
            // Reset mode never starts fingerprint. Otherwise the start is posted, so it runs after
            // the reinflated view has been processed.
            if (!this.resetMode) {
                this.lockView.post(new Runnable() {
                    @Override
                    public void run() {
                        SetPasswordActivity.getLockView(SetPasswordActivity.this).startFingerprint();
                    }
                });
            }
        }
    }
}
