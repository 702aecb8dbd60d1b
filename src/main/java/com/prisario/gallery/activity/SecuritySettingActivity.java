/*
 * Shows and edits the app's lock settings: pattern or numeric lock type, fingerprint, a none,
 * private or public lock mode, the security question, and whether UninstallProtectionReceiver is
 * an active device admin. A click writes the choice to SettingsPrefs, then refreshOptionStates
 * re-reads every option from SettingsPrefs and DevicePolicyManager, so the selected marks follow
 * stored state rather than the click. Steps that need another screen (password setup, security
 * question, device-admin consent) return early. Those steps rely on onActivityResult or the
 * PasswordResetEvent and SecuritySetFinishEvent subscribers to refresh the options afterwards.
 */
package com.prisario.gallery.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dialog.DeviceAdminDialog;
import dialog.UsageAccessDialog;

import image.photoedit.photogallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;

import event.CancelLockEvent;
import event.LockPrivateEvent;
import event.PasswordResetEvent;
import event.SecuritySetFinishEvent;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;

import lock.FingerprintHelper;

import org.greenrobot.eventbus.Subscribe;

public class SecuritySettingActivity extends BaseGalleryActivity implements View.OnClickListener {
    private ColorImageView patternLockOption, numericLockOption, usageAccessOption, noLockOption, privateLockOption,
            publicLockOption, deviceAdminOption;
    private TextView lockStateText;
    /**
     * Both this and adminComponent are filled in lazily by isDeviceAdminActive. The
     * refreshOptionStates call in initView sets them before any click can reach toggleDeviceAdmin,
     * which reads adminComponent even when its condition skips the isDeviceAdminActive call.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    /**
     * Creates the policy manager and the receiver's component on first use, then asks the platform
     * whether that component is an active admin.
     */
    private boolean isDeviceAdminActive() {
        if (devicePolicyManager == null) {
            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        }
        if (adminComponent == null) {
            adminComponent = new ComponentName(SecuritySettingActivity.this, UninstallProtectionReceiver.class);
        }
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    private void toggleDeviceAdmin(boolean activate, View view) {
        try {
            // A request to activate, or any request while the admin is not active, goes to the
            // system consent screen. Only a request to deactivate an active admin removes it
            // directly.
            if (activate || !isDeviceAdminActive()) {
                Intent intent = new Intent();
                intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                // onActivityResult does not check request code 2010 itself; a RESULT_OK reply
                // refreshes the options like any other result.
                this.startActivityForResult(intent, 2010);
            } else {
                // The refresh is posted 500 ms later rather than run here, giving the removal time
                // to show up in isAdminActive.
                devicePolicyManager.removeActiveAdmin(adminComponent);
                // 延迟刷新
                deviceAdminOption.postDelayed(this::refreshOptionStates, 500);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isSecurityPage() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivacy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 2005 returns and fingerprints are enrolled, fingerprint unlock is switched
        // on whatever the resultCode was.
        if (requestCode == 2005 && FingerprintHelper.hasEnrolledFingerprints(this)) {
            SettingsPrefs.getInstance().setFingerprintEnabled(true);
            refreshOptionStates();
        }
        // Any successful result, for example RESULT_OK from SetPasswordActivity, only refreshes
        // the options.
        if (resultCode == RESULT_OK) {
            refreshOptionStates();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findViewById(R.id.basic_top_bar_back).setOnClickListener(this);
        findViewById(R.id.setting_lock_numeric).setOnClickListener(this);
        numericLockOption = findViewById(R.id.setting_lock_numeric_option);
        findViewById(R.id.setting_lock_pattern).setOnClickListener(this);
        patternLockOption = findViewById(R.id.setting_lock_pattern_option);
        // For fingerprint the option view itself takes the click, while for the other rows the
        // parent row is the click target.
        usageAccessOption = findViewById(R.id.setting_lock_finger_option);
        usageAccessOption.setOnClickListener(this);
        // When FingerprintHelper reports fingerprint unavailable, the row and its separator line
        // are hidden. usageAccessOption stays bound, so refreshOptionStates can still set it.
        if (!FingerprintHelper.isAvailable(this)) {
            findViewById(R.id.setting_lock_finger).setVisibility(View.GONE);
            findViewById(R.id.setting_lock_finger_line).setVisibility(View.GONE);
        }
        findViewById(R.id.setting_lock_mode_none).setOnClickListener(this);
        noLockOption = findViewById(R.id.setting_lock_mode_none_option);
        findViewById(R.id.setting_lock_mode_private).setOnClickListener(this);
        privateLockOption = findViewById(R.id.setting_lock_mode_private_option);
        findViewById(R.id.setting_lock_mode_public).setOnClickListener(this);
        publicLockOption = findViewById(R.id.setting_lock_mode_public_option);
        findViewById(R.id.setting_lock_reset).setOnClickListener(this);
        lockStateText = findViewById(R.id.setting_lock_reset_value);
        findViewById(R.id.setting_lock_change_password).setOnClickListener(this);
        // 初始化设备管理器选项
        deviceAdminOption = findViewById(R.id.setting_device_admin_option);
        deviceAdminOption.setOnClickListener(this);
        // Runs last because it touches every option view looked up above.
        refreshOptionStates();
    }

    private void refreshOptionStates() {
        // Lock type 0 is pattern. Any other value shows numeric as selected, which matches
        // setLockType(1) in onClick.
        if (SettingsPrefs.getInstance().getLockType() == 0) {
            patternLockOption.setSelected(true);
            numericLockOption.setSelected(false);
        } else {
            patternLockOption.setSelected(false);
            numericLockOption.setSelected(true);
        }
        usageAccessOption.setSelected(SettingsPrefs.isFingerprintEnabled());
        // None takes precedence over the private flag. When neither none nor private is set,
        // public is shown as selected.
        if (SettingsPrefs.getInstance().isLockModeNone()) {
            noLockOption.setSelected(true);
            privateLockOption.setSelected(false);
            publicLockOption.setSelected(false);
        } else {
            noLockOption.setSelected(false);
            if (SettingsPrefs.getInstance().isLockModePrivate()) {
                privateLockOption.setSelected(true);
                publicLockOption.setSelected(false);
            } else {
                privateLockOption.setSelected(false);
                publicLockOption.setSelected(true);
            }
        }
        // A non-empty stored question means one already exists, so the row offers reset instead of
        // set.
        lockStateText.setText(!TextUtils.isEmpty(SettingsPrefs.getQuestion()) ? R.string.setting_lock_do_reset : R.string.setting_lock_set);
        // 更新设备管理器状态
        deviceAdminOption.setSelected(isDeviceAdminActive());
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        refreshOptionStates();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetFinishEvent event) {
        refreshOptionStates();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any preference is touched.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.basic_top_bar_back) {
            onBackPressed();
            return;
        } else if (id == R.id.setting_lock_numeric) {
            // Numeric needs a stored numeric password. Without one, the set-password screen opens
            // in set-other mode and the lock type is not changed here.
            if (TextUtils.isEmpty(SettingsPrefs.getInstance().getNumberPassword())) {
                SetPasswordActivity.startSetOtherPassword(this);
                return;
            } else {
                SettingsPrefs.getInstance().setLockType(1);
            }
        } else if (id == R.id.setting_lock_pattern) {
            // Pattern works the same way, but checks the pattern password.
            if (TextUtils.isEmpty(SettingsPrefs.getInstance().getPassword())) {
                SetPasswordActivity.startSetOtherPassword(this);
                return;
            } else {
                SettingsPrefs.getInstance().setLockType(0);
            }
        } else if (id == R.id.setting_lock_finger_option) {
            // Without enrolled fingerprints a dialog is shown instead. Otherwise the stored flag
            // becomes the opposite of the shown state, e.g. a selected option writes false.
            if (!FingerprintHelper.hasEnrolledFingerprints(this)) {
                UsageAccessDialog dialog = new UsageAccessDialog(this);
                dialog.show();
                return;
            } else {
                SettingsPrefs.getInstance().setFingerprintEnabled(!usageAccessOption.isSelected());
            }
        } else if (id == R.id.setting_lock_mode_none) {
            // Only the none flag is written. The private flag keeps its value and is ignored by
            // refreshOptionStates while none is on.
            SettingsPrefs.getInstance().setLockModeNone(true);
        } else if (id == R.id.setting_lock_mode_private) {
            SettingsPrefs.getInstance().setLockModePrivate(true);
            SettingsPrefs.getInstance().setLockModeNone(false);
        } else if (id == R.id.setting_lock_mode_public) {
            // Public is stored as both flags false.
            SettingsPrefs.getInstance().setLockModePrivate(false);
            SettingsPrefs.getInstance().setLockModeNone(false);
        } else if (id == R.id.setting_lock_reset) {
            SetPasswordActivity.startSecuritySetup(SecuritySettingActivity.this);
            return;
        } else if (id == R.id.setting_lock_change_password) {
            SetPasswordActivity.startChangePassword(this);
            return;
        } else if (id == R.id.setting_device_admin_option) {  // 处理设备管理器选项的点击
            // The target state is the opposite of what is shown. toggleDeviceAdmin runs only from
            // the dialog's callback, so nothing changes from this click alone.
            boolean willActivate = !deviceAdminOption.isSelected();
            DeviceAdminDialog dialog = new DeviceAdminDialog(this, willActivate, v1 -> toggleDeviceAdmin(willActivate, v1));
            dialog.show();
            return;
        } else {
            return;
        }
        // Reached only by branches that wrote a preference directly; every other branch has
        // already returned.
        refreshOptionStates();
    }
}
