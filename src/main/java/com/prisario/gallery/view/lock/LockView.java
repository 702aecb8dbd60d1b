/*
 * Lock screen that takes a pattern or a four-digit number and either checks it against the saved
 * password or takes a new one entered twice. inflateLayout picks a layout by orientation, works
 * out the state from the flags and saved passwords, and wires the pattern view, keypad and buttons
 * to this class; updateViews then sets texts and visibility for the current mode. Finished input
 * arrives in onPasswordEntered, which reports through LockCallback and keeps the failure count in
 * LockErrorCounter. A wrong entry shakes the hint, and the animation callbacks block input until
 * the shake ends.
 */
package com.prisario.gallery.view.lock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.SetSecurityActivity;

import d7.ConfigurationHelper;

import com.lb.library.ScreenUtils;

import com.prisario.gallery.actions.SettingsPrefs;
import helper.LockManager;

import u6.PasswordListener;
import lock.LockCallback;
import u6.LockErrorCounter;

import image.photoedit.photogallery.R;

import lock.FingerprintHelper;
import j4.ThemeManager;

public class LockView extends LinearLayout
        implements View.OnClickListener, PasswordListener, Animation.AnimationListener {

    private PatternLockView patternLockView; //图案密码
    private View numberPwdContainer;
    private NumberPwdView numberPwdView; //数字密码圆点
    private NumberLockView numberLockView; //数字密码键盘
    private LockCallback lockCallback; //回调
    private TextView hintText; //提示文本
    /**
     * Reloaded from preferences for the current mode by every updateViews call, and compared with
     * input only in checking state.
     */
    private String savedPassword;
    private TranslateAnimation shakeAnimation;
    private FingerprintHelper fingerprintHelper;
    private View switchButton; //密码图案-数字密码切换视图
    private ImageView modeIcon;
    private TextView forgotText;
    private TextView titleText;
    private TextView bottomText;
    private ImageView fingerprintIcon;
    private View settingsButton;

    //先前的输入
    private String firstInput;

    /**
     * Both flags are read again on every inflate, so a rebuild picks up changed hardware or
     * settings.
     */
    private boolean fingerprintEnabled;
    private boolean fingerprintAvailable;
    //当前视图状态，1表示验证已保存的密码，0表示设置新密码
    private int viewState;
    //当前的密码类型，0为图案，1为数字
    private int lockMode = SettingsPrefs.getInstance().getLockType();
    //输入错误次数
    private int errorCount = LockErrorCounter.getInstance().getCount();
    //是否处于设置模式
    private boolean setupMode;

    /**
     * Set only by enterForgotMode and never cleared in this class; while it is set, every inflate
     * chooses new-password state.
     */
    private boolean forgotMode;

    /**
     * Set by toggleSecurityMode and never cleared here; like forgotMode, it forces new-password
     * state and hides the settings entry.
     */
    private boolean modeSwitched;

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        createShakeAnimation();
    }

    /**
     * 创建抖动动画
     */
    private void createShakeAnimation() {
        //初始化动画
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        // CycleInterpolator(3) makes three back-and-forth swings between -3 and +3 pixels within
        // the 600 ms.
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        // With this class as listener, every shake disables input at its start and restores and
        // clears it at its end.
        shakeAnimation.setAnimationListener(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Clearing first keeps a rebuild from stacking a second layout inside this LinearLayout.
        removeAllViews();
        inflateLayout(ScreenUtils.isLandscape(getContext()));
    }

    private void inflateLayout(boolean isLand) {
        View.inflate(getContext(), isLand ? R.layout.view_lock_land : R.layout.view_lock, this);
        fingerprintAvailable = FingerprintHelper.isAvailable(getContext());
        fingerprintEnabled = SettingsPrefs.isFingerprintEnabled();
        // Checking is used only when a password of this type is saved and neither forgot mode nor
        // a mode toggle is active; otherwise a new password is taken.
        viewState = !forgotMode && !modeSwitched && !TextUtils.isEmpty(lockMode == 1 ? SettingsPrefs.getNumberPassword() : SettingsPrefs.getPassword()) ? 1 : 0;
        fingerprintIcon = findViewById(R.id.lock_fingerprint);
        fingerprintIcon.setOnClickListener(this);
        // The fingerprint icon appears only when checking a saved password on hardware that
        // supports fingerprints.
        if (viewState == 1 && FingerprintHelper.isAvailable(getContext())) {
            fingerprintIcon.setVisibility(View.VISIBLE);
        } else {
            fingerprintIcon.setVisibility(View.GONE);
        }

        titleText = findViewById(R.id.lock_title);
        hintText = findViewById(R.id.hint_text);
        patternLockView = (PatternLockView) findViewById(R.id.pattern_lock);
        patternLockView.setOnPatternListener(this);
        numberPwdContainer = findViewById(R.id.number_pwd_container);
        numberPwdView = (NumberPwdView) findViewById(R.id.number_pwd);
        numberLockView = (NumberLockView) findViewById(R.id.number_lock);
        numberLockView.setInputListener(this);
        numberPwdView.bindNumberLockView(numberLockView);
        switchButton = findViewById(R.id.mode_switch);
        switchButton.setOnClickListener(this);
        modeIcon = findViewById(R.id.mode_icon);
        forgotText = findViewById(R.id.forgot_pwd);
        bottomText = findViewById(R.id.setup_hint);

        settingsButton = findViewById(R.id.setting_hint);
        settingsButton.setOnClickListener(this);
        // Runs last because it needs every view found above.
        updateViews();
    }

    /**
     * 根据模式刷新视图
     */
    private void updateViews() {
        titleText.setVisibility(viewState == 1 ? View.GONE : View.VISIBLE);
        if (lockMode == 1) {
            savedPassword = SettingsPrefs.getInstance().getNumberPassword();
            hintText.setText(setupMode ? R.string.lock_setup_tips_number : R.string.lock_existing_tips_number);
            patternLockView.setVisibility(View.INVISIBLE);
            numberPwdContainer.setVisibility(View.VISIBLE);
            modeIcon.setImageResource(R.drawable.lock_number_icon);
            forgotText.setText(R.string.lock_forgot_pwd);
            bottomText.setText(R.string.lock_draw_pwd);
        } else {
            savedPassword = SettingsPrefs.getInstance().getPassword();
            hintText.setText(setupMode ? R.string.lock_setup_tips_pattern : R.string.lock_existing_tips_pattern);
            patternLockView.setVisibility(View.VISIBLE);
            numberPwdContainer.setVisibility(View.INVISIBLE);
            modeIcon.setImageResource(R.drawable.lock_pattern_icon);
            forgotText.setText(R.string.forget_pattern);
            bottomText.setText(R.string.lock_number_pwd);
        }
        // The mode switch is hidden when fingerprint hardware exists, unless forgot mode is on;
        // the settings entry shows only when fingerprint is enabled in settings and neither forgot
        // mode nor a mode toggle is active.
        switchButton.setVisibility(fingerprintAvailable && !forgotMode ? View.GONE : View.VISIBLE);
        settingsButton.setVisibility(fingerprintEnabled && !forgotMode && !modeSwitched ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理输入完成的密码
     *
     * @param input 输入的密码
     */
    @Override
    public void onPasswordEntered(String input) {
        final String secureCode;
        // 验证已保存的密码
        if (viewState == 1) {
            secureCode = input;
            // On a match, the active input is cleared, the callback fires and the stored failure
            // count returns to 0.
            if (secureCode.equals(savedPassword)) {
                if (lockMode == 1) {
                    numberPwdView.resetDots();
                } else {
                    patternLockView.clearPattern();
                }
                if (lockCallback != null) {
                    lockCallback.onUnlocked();
                }
                LockErrorCounter.getInstance().setCount(0);
            } else {
                // The stored count, not the field, is the base. For example, stored 3 gives
                // errorCount 4 and remain 1, which shows the singular hint with "1"; stored 4
                // gives 5, which shows a blank message and starts a lockout.
                errorCount = LockErrorCounter.getInstance().getCount() + 1;
                if (errorCount < 5) {
                    int remain = 5 - errorCount;
                    showMessage(getResources().getString(remain > 1 ? R.string.lock_error_hint_multi : R.string.lock_error_hint, remain + ""));
                } else {
                    // Even the blank message triggers the shake and, in pattern mode, the error
                    // mark.
                    showMessage("");
                    LockManager.getInstance().startLockout();
                }
                LockErrorCounter.getInstance().setCount(errorCount);
            }
            return;
        }
        // The first setup entry is only remembered, and the hint asks for it again.
        if (TextUtils.isEmpty(firstInput)) {
            firstInput = input;
            if (lockMode == 1) {
                numberPwdView.resetDots();
                hintText.setText(R.string.lock_enter_tips_number);
            } else {
                patternLockView.clearPattern();
                hintText.setText(R.string.lock_enter_tips_pattern);
            }
        } else {
            // 上次的密码
            String lastIn = this.firstInput;
            secureCode = input;
            // Both entries match, so the password is saved under the current mode.
            if (lastIn.equals(secureCode)) {
                if (lockMode == 1) {
                    numberPwdView.resetDots();
                    SettingsPrefs.getInstance().setNumberPassword(secureCode);
                } else {
                    patternLockView.clearPattern();
                    SettingsPrefs.getInstance().setPassword(secureCode);
                }
                // The lock type is saved with the password so the mode just used becomes the
                // active one.
                SettingsPrefs.getInstance().setLockType(lockMode);
                LockErrorCounter.getInstance().setCount(0);
                if (lockCallback != null) {
                    lockCallback.onPasswordSet();
                }
            } else {
                showMessage(getResources().getString(lockMode == 1 ? R.string.lock_wrong_tips_number : R.string.lock_wrong_tips_pattern));

            }
            // Cleared after both outcomes, so a mismatch makes the user start again from a first
            // entry.
            firstInput = "";
        }
    }

    /**
     * 开始输入密码
     */
    @Override
    public void onInputStarted() {
        // At five or more failures, the lockout text and color are left in place.
        if (errorCount >= 5) {
            return;
        }
        hintText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        // True when lockMode is 1, which selects the number texts below.
        boolean isPatternMode = lockMode == 1;
        int patternText = setupMode ? R.string.lock_setup_tips_pattern : R.string.lock_existing_tips_pattern;
        int numberText = setupMode ?  R.string.lock_setup_tips_number : R.string.lock_existing_tips_number;
        // Checking state and the first setup entry show the opening prompt; only the second setup
        // entry shows the repeat prompt.
        if (viewState == 1) {
            hintText.setText(isPatternMode ? numberText:patternText);
        } else if (TextUtils.isEmpty(firstInput)) {
            hintText.setText(isPatternMode ? numberText:patternText);
        } else {
            hintText.setText(isPatternMode ? R.string.lock_enter_tips_number:R.string.lock_enter_tips_pattern);
        }
    }

    @Override
    public void onPatternCountChanged(int size) {
        // Patterns of fewer than four cells get the too-short message with its shake.
        if (size < 4) {
            showMessage(getResources().getString(R.string.lock_pattern_too_short));
        }
    }

    @Override
    public void onNumberCountChanged(int size) {
        if (numberPwdView != null) {
            numberPwdView.updateDots(size);
        }
    }

    public void reinflate(boolean isLand) {
        // Fields survive the rebuild, including firstInput, so a half-finished setup continues;
        // anything typed into the old widgets is gone.
        removeAllViews();
        inflateLayout(isLand);
    }

    public void switchLockMode() {
        // The error count is kept across resetInput. firstInput is cleared so a half-done setup
        // entry is not compared with input from the other mode.
        lockMode = lockMode == 0 ? 1 : 0;
        int count = LockErrorCounter.getInstance().getCount();
        resetInput();
        errorCount = count;
        LockErrorCounter.getInstance().setCount(count);
        // Only texts and visibility are refreshed. viewState is not recomputed, so the state from
        // the last inflate stays in force for the new mode.
        updateViews();
        firstInput = "";
    }

    public void tintModeIcon() {
        if (fingerprintIcon != null) {
            // LightingColorFilter multiplies each color channel by the first value's channel and
            // adds the second's; the multiplier is the same value used for error text.
            fingerprintIcon.setColorFilter(new LightingColorFilter(-1230021, 1));
        }
    }

    public void enterSetupMode() {
        // setupMode changes only the hint texts; the checking or setting state still comes from
        // the flags and saved password.
        setupMode = true;
        initViews();
    }

    public void showMessage(String message) {
        // The same color value is used by startCountdown.
        hintText.setTextColor(-1230021);
        hintText.setText(message);
        if (lockMode == 0) {
            // The error mark exists only on the pattern view, so number mode just shakes the hint.
            patternLockView.markError();
        }
        // Starting the shake calls onAnimationStart, which disables the active input until
        // onAnimationEnd.
        hintText.startAnimation(shakeAnimation);
    }

    public void resetInput() {
        // Both inputs are cleared whatever the mode, so a later switch starts empty.
        setEnabled(true);
        startFingerprint();
        // This zeroes both the field and the stored count, which ends the failure tally;
        // switchLockMode restores the count afterward.
        errorCount = 0;
        LockErrorCounter.getInstance().setCount(errorCount);
        hintText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        numberPwdView.resetDots();
        numberLockView.clearInput();
        patternLockView.clearPattern();
        patternLockView.setInputEnabled(true);
        if (lockMode == 1) {
            hintText.setText(setupMode ? R.string.lock_setup_tips_number : R.string.lock_existing_tips_number);
        } else {
            hintText.setText(setupMode ? R.string.lock_setup_tips_pattern : R.string.lock_existing_tips_pattern);
        }
    }

    public void enterForgotMode() {
        // setupMode is cleared so that hints use the existing-password texts while forgotMode
        // forces new-password state.
        forgotMode = true;
        setupMode = false;
        initViews();
    }

    public void setLockCallback(LockCallback lockCallback) {
        this.lockCallback = lockCallback;
    }

    public void toggleSecurityMode() {
        modeSwitched = true;
        lockMode = lockMode == 1 ? 0 : 1;
        initViews();
    }

    public void startFingerprint() {
        // Fingerprint listening is skipped while a new password is being set.
        if (viewState == 0) {
            return;
        }
        if (FingerprintHelper.isAvailable(getContext())) {
            // The helper is created once and reused for later starts.
            if (fingerprintHelper == null) {
                fingerprintHelper = new FingerprintHelper(getContext());
            }
            fingerprintHelper.startListening();
        }
    }

    public void stopFingerprint() {
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (lockMode == 1) {
            numberLockView.setInputEnabled(false);
        } else {
            patternLockView.setInputEnabled(false);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (lockMode == 1) {
            if (numberLockView != null) {
                // Input comes back only if the view is still enabled, so a countdown that starts
                // during a shake keeps input off.
                numberLockView.setInputEnabled(isEnabled());
            }
            // Only the dots are cleared; the keypad buffer clears itself on the next press once it
            // holds four digits.
            numberPwdView.updateDots(0);
        } else {
            patternLockView.setInputEnabled(isEnabled());
            patternLockView.clearPattern();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_fingerprint) {
            startFingerprint();
        } else if (id == R.id.mode_switch) {
            switchLockMode();
        } else if (id == R.id.setting_hint) {
            SetSecurityActivity.startCheckSecurity(getContext());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration is forwarded only when the context is an Activity.
        if (getContext() instanceof Activity) {
            ConfigurationHelper.onConfigurationChanged((Activity) getContext(), newConfig);
        }
        // The rebuild picks the landscape layout from the new orientation.
        reinflate(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void startCountdown(long seconds) {
        // Disabling blocks the active input and the fingerprint icon. A wait of 1 second uses the
        // singular text, and anything over 1 uses the plural.
        setEnabled(false);
        stopFingerprint();
        hintText.setTextColor(-1230021);
        hintText.setText(getResources().getString(seconds > 1 ? R.string.need_wait_multi : R.string.need_wait, seconds + ""));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the active mode's widget is toggled; the other keeps its previous flag.
        if (lockMode == 1) {
            numberLockView.setInputEnabled(enabled);
        } else {
            patternLockView.setInputEnabled(enabled);
        }
        fingerprintIcon.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
