/*
 * Pattern-lock page for private content, paired with an overflow menu. lockType picks the flow,
 * and it is forced to 0 when no password is stored. Type 2 checks a drawn pattern against the
 * stored one and locks input through the shared countdown after five misses. Other types draw a
 * new pattern twice, then either save it (types 1 and 3) or hand it to PasswordSetupPopup (type
 * 0). While attached, the page listens on the event bus to resize itself. Delayed runnables in
 * this package reset its message and pattern.
 */
package com.prisario.gallery.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.actions.CountdownListener;
import com.prisario.gallery.actions.CountdownTimer;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ShowEvent;
import com.prisario.gallery.view.LockPattern;
import com.prisario.gallery.view.LockPatternListener;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

public final class PrivacyLockPopup extends BaseAlbumPage implements CountdownListener, LockPatternListener {
    /**
     * Package-visible so the delayed runnables in this package can clear the pattern and rewrite
     * the message.
     */
    LockPattern lockPattern;
    TextView messageView;
    /**
     * Snapshot of the saved password, read once in the constructor and compared in type 2.
     */
    private String storedPassword;
    /**
     * 0 creates a pattern for PasswordSetupPopup, 1 and 3 change and save it, and 2 verifies.
     * RestoreMessageRunnable also reads this value.
     */
    int lockType = 0;
    /**
     * First of the two drawings in create and change flows. An empty or null value means no first
     * drawing is pending.
     */
    private String firstPassword;
    /**
     * Wrong verifications so far; five starts the lockout, and onFinish resets the count to 0.
     */
    int wrongCount;

    public PrivacyLockPopup(BaseActivity activity, int action) {
        super(activity);
        // Without a saved password, any requested action falls back to type 0, the create flow.
        lockType = ImageActions.isPasswordSet() ? action : 0;
        storedPassword = SettingsPrefs.getInstance().getPassword();
        // Registers this popup with the shared countdown so lockout ticks and the finish call
        // arrive here.
        CountdownTimer.getInstance().setListener(this);

        // Reuses the shared privacy menu layout and hides five entries that do not apply here:
        // editor, view size, sort, slideshow and change password.
        popupView = this.activity.getLayoutInflater().inflate(R.layout.popup_privacy_menu, null);
        View mediaSize = popupView.findViewById(R.id.popup_editor);
        mediaSize.setVisibility(View.GONE);
        View folderEditor = popupView.findViewById(R.id.popup_view_size);
        folderEditor.setVisibility(View.GONE);
        View folderSort = popupView.findViewById(R.id.popup_view_sort);
        folderSort.setVisibility(View.GONE);
        folderEditor = popupView.findViewById(R.id.popup_play_slide);
        folderEditor.setVisibility(View.GONE);
        folderEditor = popupView.findViewById(R.id.change_password);
        folderEditor.setVisibility(View.GONE);

        TextView changeEncryptedView = (TextView) popupView.findViewById(R.id.change_encrypted);
        TextView setPassword = (TextView) popupView.findViewById(R.id.forget_password);
        TextView settingView = (TextView) popupView.findViewById(R.id.popup_setting);

        changeEncryptedView.setOnClickListener(this);
        setPassword.setOnClickListener(this);
        settingView.setOnClickListener(this);
        // With no saved password, both password entries are hidden. Type 2 keeps only forget
        // password, and other types keep only change encrypted.
        if (!ImageActions.isPasswordSet()) {
            changeEncryptedView.setVisibility(View.GONE);
            setPassword.setVisibility(View.GONE);
        } else if (lockType == 2) {
            changeEncryptedView.setVisibility(View.GONE);
        } else {
            setPassword.setVisibility(View.GONE);
        }

        pageView = this.activity.getLayoutInflater().inflate(R.layout.layout_lock, null);
        lockPattern = (LockPattern) pageView.findViewById(R.id.safe_lock_lockview);
        lockPattern.setPatternListener(this);
        messageView = (TextView) pageView.findViewById(R.id.safe_lock_text);
        // Type 2 asks for the existing pattern; other types start with the first-drawing prompt.
        messageView.setText(lockType == 2 ? R.string.lock_message_03
                : R.string.lock_message_01);
        updateLockViewSize();
    }

    /**
     * Makes the lock view square. It uses the landscape size only on landscape non-tablets, then
     * posts a refresh so the view recomputes with the new params.
     */
    private void updateLockViewSize() {
        ViewGroup.LayoutParams params = lockPattern.getLayoutParams();
        // Casting truncates the float dimension to whole pixels.
        int size = (int) ((ScreenUtils.isLandscape(activity) && !ScreenUtils.isTablet(activity))
                ? activity.getResources().getDimension(R.dimen.lock_canvas_password_size_land)
                : activity.getResources().getDimension(R.dimen.lock_canvas_password_size));
        params.width = size;
        params.height = size;
        lockPattern.setLayoutParams(params);
        lockPattern.post(new LockViewRefresher(this));
    }

    @Override
    public final void attach(ViewGroup container) {
        // Registered only while attached, so config and show events reach the page only while it
        // is shown; detach unregisters.
        EventBus.getInstance().register(this);
        super.attach(container);
    }

    @Override
    public final void detach() {
        // Dropping a half-entered first drawing makes the next attach start the two-step entry
        // over.
        firstPassword = "";
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public final void onClick(View v) {
        // Every menu click closes the menu first; the casts below need the host to be
        // MainActivity.
        popupHost.dismiss();
        switch (v.getId()) {
            // Change encrypted opens PasswordSetupPopup in mode 1, and forget password opens it in
            // mode 2.
            case R.id.change_encrypted:
                ((MainActivity) activity).setContentPage(new PasswordSetupPopup(activity, 1));
                break;
            case R.id.forget_password:
                ((MainActivity) activity).setContentPage(new PasswordSetupPopup(activity, 2));
                break;
            case R.id.popup_setting:
                SettingActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPatternComplete(String password) {
        if (lockType == 2) { // private datas confirm
            // A match sets the global private flag and switches to the private menu.
            if (password.equals(storedPassword)) {
                lockPattern.clearPattern();
                GalleryConfig.showPrivate = true;
                ((MainActivity) activity).setContentPage(new PrivateMenuPopup(activity));
            } else {
                lockPattern.markError();
                // After the 3rd miss the residue is 2 and the plural text shows 2. After the 4th
                // it is 1 and the singular text is used. At the 5th the mismatch text shows
                // instead.
                wrongCount++;
                if (wrongCount < 5) {
                    int residue = 5 - wrongCount;
                    int key = residue > 1 ? R.string.pwd_not_match_02 : R.string.pwd_not_match_03;
                    messageView.setText(activity.getString(key, String.valueOf(residue)));
                } else {
                    messageView.setText(R.string.pwd_not_match_01);
                }
                // After 800 ms, LockResetRunnable clears the pattern and, at five misses, disables
                // input and starts the countdown.
                messageView.postDelayed(new LockResetRunnable(this), 800);
            }
        } else if (TextUtils.isEmpty(firstPassword)) {
            lockPattern.clearPattern();
            firstPassword = password;
            messageView.setText(R.string.lock_message_02);
        } else {
            if (firstPassword.equals(password)) {
                lockPattern.clearPattern();
                // Types 1 and 3 save the pattern at once and open the private menu. Type 0 passes
                // the pattern to PasswordSetupPopup, which keeps it.
                if (lockType == 1 || lockType == 3) {
                    SettingsPrefs.getInstance().setPassword(password);
                    ToastUtil.showToast(activity, R.string.pwd_modify_success);
                    ((MainActivity) activity).setContentPage(new PrivateMenuPopup(activity));
                    GalleryConfig.showPrivate = true;
                } else {
                    ((MainActivity) activity).setContentPage(new PasswordSetupPopup(activity, password));
                    ToastUtil.showToast(activity, R.string.pwd_save_success);
                }
            } else {
                lockPattern.markError();
                // After 800 ms, ResetMessageRunnable clears the pattern and shows the
                // first-drawing prompt again.
                messageView.setText(R.string.pwd_not_match_01);
                messageView.postDelayed(new ResetMessageRunnable(this), 800);
            }
            // Cleared after both a match and a mismatch, so the next drawing counts as a new first
            // one.
            firstPassword = "";
        }
    }

    @Override
    public final void onPatternTooShort(int count) {
        // Patterns of fewer than 4 points are rejected, and longer ones reach onPatternComplete
        // instead.
        if (count < 4) {
            lockPattern.markError();
            messageView.setText(R.string.least_draw_four_point);
            // After 800 ms the pattern is cleared and the prompt for the current lockType comes
            // back.
            messageView.postDelayed(new RestoreMessageRunnable(this), 800);
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Type 1 returns to the private menu and type 3 to a type-2 lock page. Other types return
        // false, so the caller handles back.
        if (lockType == 1) {
            ((MainActivity) activity).setContentPage(new PrivateMenuPopup(activity));
            return true;
        } else if (lockType == 3) {
            ((MainActivity) activity).setContentPage(new PrivacyLockPopup(activity, 2));
            return true;
        } else {
            return false;
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onConfigChange(ConfigChangeEvent event) {
        // Orientation changes can switch between the portrait and landscape sizes. An open menu is
        // closed when popupHost exists.
        updateLockViewSize();
        if (popupHost != null) {
            popupHost.dismiss();
        }
    }

    @Override
    public final void onTick(long millsUntilFinished) {
        try {
            if (messageView != null) {
                // Input stays disabled on every tick of the lockout. The value is printed as
                // received, with the singular text at 1 or less.
                lockPattern.setInputEnabled(false);
                messageView.setText(activity.getString((millsUntilFinished > 1) ? R.string.retry_seconds : R.string.retry_second, String.valueOf(millsUntilFinished)));
            }
        } catch (Exception e) {
            // Any failure while updating the text is printed and swallowed, so the countdown keeps
            // going.
            e.printStackTrace();
        }
    }

    @Override
    public final void onFinish() {
        // End of the lockout: the miss count is reset, input is re-enabled, the verify prompt is
        // restored, and the shared timer is stopped.
        wrongCount = 0;
        lockPattern.clearPattern();
        lockPattern.setInputEnabled(true);
        messageView.setText(R.string.lock_message_03);
        CountdownTimer.getInstance().stop();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onResume(ShowEvent event) {
        // Every show event applies the size rule again for the current orientation.
        updateLockViewSize();
    }

}
