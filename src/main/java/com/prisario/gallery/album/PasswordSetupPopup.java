/*
 * Page that collects a recovery question and answer for the private album. Depending on mode, it
 * saves them together with a new password, replaces them, or checks a typed answer against the
 * stored one. The confirm button drives everything through onClick, which validates the fields,
 * writes to SettingsPrefs and swaps MainActivity's content page to a PrivacyLockPopup or a
 * PrivateMenuPopup. The more button opens a preset-question dropdown that is built on first use:
 * QuestionItemClickListener fills the question field from it, and PopupDismissListener undoes the
 * window dimming applied while it shows. The page listens for ConfigChangeEvent only while
 * attached and rebuilds itself when one arrives.
 */
package com.prisario.gallery.album;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.gallery.actions.CountdownTimer;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.StringUtils;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.EventBus;
import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

public final class PasswordSetupPopup extends BaseAlbumPage {
    /**
     * This field and the next three are package-private so QuestionItemClickListener can read and
     * write them.
     */
    EditText questionInput;
    PopupWindow questionPopup;
    /**
     * Null until the dropdown is first opened. selectedQuestion only moves off -1 through that
     * dropdown, so whenever selectedQuestion isn't -1 this adapter already exists.
     */
    ArrayAdapter questionAdapter;
    /**
     * Stays -1 until a preset is tapped; after that it holds the index of the last tapped dropdown
     * entry.
     */
    int selectedQuestion = -1;
    // 0: first setup, 1: change question and answer, 2: verify the answer
    private int mode;
    private ImageView moreButton;
    /**
     * Only the constructors that take it set this. Mode 0 writes it to SettingsPrefs on success,
     * so a mode-0 page depends on receiving it.
     */
    private String password;
    private EditText answerInput;


    /**
     * Starts first setup (mode 0) with the password chosen earlier, which is saved only once a
     * question and answer are accepted.
     */
    public PasswordSetupPopup(BaseActivity activity, String password) {
        super(activity);
        this.password = password;
        this.mode = 0;
        initViews();
    }

    /**
     * Used for the modes that keep the stored password, so password stays null here.
     */
    public PasswordSetupPopup(BaseActivity activity, int mode) {
        super(activity);
        this.mode = mode;
        initViews();
    }

    /**
     * Lets onConfigChange rebuild an identical page, with both password and mode carried over.
     */
    private PasswordSetupPopup(BaseActivity activity, String password, int mode) {
        super(activity);
        this.password = password;
        this.mode = mode;
        initViews();
    }

    /**
     * Changes the opacity of the whole activity window: 0.8 while the question dropdown shows,
     * then 1.0 again when it is dismissed.
     */
    void setWindowAlpha(float alpha) {
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    private void initViews() {
        // Reuses the private album's overflow-menu layout and hides every entry that doesn't
        // apply, leaving only settings and change password.
        this.popupView = this.activity.getLayoutInflater().inflate(R.layout.popup_privacy_menu, null);
        this.popupView.findViewById(R.id.popup_editor).setVisibility(View.GONE);
        this.popupView.findViewById(R.id.popup_view_size).setVisibility(View.GONE);
        this.popupView.findViewById(R.id.popup_view_sort).setVisibility(View.GONE);
        this.popupView.findViewById(R.id.popup_play_slide).setVisibility(View.GONE);
        this.popupView.findViewById(R.id.change_encrypted).setVisibility(View.GONE);
        this.popupView.findViewById(R.id.forget_password).setVisibility(View.GONE);
        TextView changePasswordView = (TextView) this.popupView.findViewById(R.id.change_password);
        TextView settingsView = (TextView) this.popupView.findViewById(R.id.popup_setting);
        changePasswordView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        // Change password stays visible only in mode 1.
        if (mode == 0 || mode == 2) {
            changePasswordView.setVisibility(View.GONE);
        }

        this.pageView = this.activity.getLayoutInflater().inflate(R.layout.layout_question, null);
        this.pageView.findViewById(R.id.applock_secrecy_button).setOnClickListener(this);
        TextView titleView = (TextView) this.pageView.findViewById(R.id.applock_secrecy_title);
        TextView messageView = (TextView) this.pageView.findViewById(R.id.applock_secrecy_message);
        this.questionInput = (EditText) this.pageView.findViewById(R.id.applock_secrecy_edit1);
        this.answerInput = (EditText) this.pageView.findViewById(R.id.applock_secrecy_edit2);
        this.moreButton = (ImageView) this.pageView.findViewById(R.id.applock_secrecy_more);
        moreButton.setOnClickListener(this);
        // Verification shows the stored question read-only and hides the dropdown button, so only
        // the answer can be typed.
        if (mode == 2) {
            titleView.setText(R.string.secrecy_title_1);
            messageView.setText(R.string.secrecy_message_1);
            questionInput.setText(SettingsPrefs.getInstance().getQuestion());
            questionInput.setEnabled(false);
            questionInput.setFocusable(false);
            moreButton.setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.secrecy_title_0);
            messageView.setText(R.string.secrecy_message_0);
        }
    }

    @Override
    public final void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public final void attach(ViewGroup viewGroup) {
        // Registration is tied to attachment so onConfigChange fires only for the page currently
        // shown.
        EventBus.getInstance().register(this);
        super.attach(viewGroup);
    }


    /**
     * Always consumes back and routes by mode: 0 returns to PrivacyLockPopup mode 0, 2 goes to
     * PrivacyLockPopup mode 2, and 1 goes to the private album when it is showing, otherwise to
     * PrivacyLockPopup mode 2.
     */
    @Override
    public final boolean onBackPressed() {
        if (mode != 0) {
            if (mode == 2) {
                ((MainActivity) this.activity).setContentPage(new PrivacyLockPopup(this.activity, 2));
                return true;
            }
            // Reached only in mode 1, where GalleryConfig.showPrivate decides whether the album or
            // the lock page comes back.
            if (!GalleryConfig.showPrivate) {
                ((MainActivity) this.activity).setContentPage(new PrivacyLockPopup(this.activity, 2));
                return true;
            }
            MainActivity mainActivity = (MainActivity) this.activity;
            mainActivity.setContentPage(new PrivateMenuPopup(this.activity));
            return true;
        }
        MainActivity mainActivity2 = (MainActivity) this.activity;
        mainActivity2.setContentPage(new PrivacyLockPopup(this.activity, 0));
        return true;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.applock_secrecy_button: {
                String question = this.questionInput.getText().toString();
                String answer = this.answerInput.getText().toString();
                // Verification first rejects whitespace-only input, then requires the raw text to
                // equal the stored answer exactly, including case and any surrounding spaces.
                if (mode == 2) {
                    String rightAnswer = SettingsPrefs.getInstance().getAnswer();
                    if (TextUtils.isEmpty(StringUtils.removeWhitespace(answer))) {
                        ToastUtil.showToast(activity, R.string.secrecy_input_anwser_null);
                        return;
                    }
                    if (!answer.equals(rightAnswer)) {
                        ToastUtil.showToast(activity, R.string.secrecy_failed);
                        return;
                    }
                    if (CountdownTimer.getInstance().isRunning()) {
                        CountdownTimer.getInstance().stop();
                    }
                    ((MainActivity) this.activity).setContentPage(new PrivacyLockPopup(this.activity, 3));
                } else {
                    // A typed, non-blank question is required only when no preset was picked (-1)
                    // or the last entry was. For example, with five presets index 4 needs text,
                    // while index 2 has already filled the field. The answer is required in every
                    // case.
                    if ((this.selectedQuestion == -1 || this.selectedQuestion == this.questionAdapter.getCount() - 1) && TextUtils.isEmpty(StringUtils.removeWhitespace(question))) {
                        ToastUtil.showToast(activity, R.string.secrecy_input_question_null);
                        return;
                    } else if (TextUtils.isEmpty(StringUtils.removeWhitespace(answer))) {
                        ToastUtil.showToast(activity, R.string.secrecy_input_anwser_null);
                        return;
                    }

                    // The question is stored as the field's text, so a chosen preset is saved as
                    // its wording rather than its index.
                    SettingsPrefs.getInstance().setQuestion(question);
                    SettingsPrefs.getInstance().setAnswer(answer);
                    // Only first setup saves the password and turns on showPrivate; mode 1 leaves
                    // both as they are.
                    if (mode == 0) {
                        SettingsPrefs.getInstance().setPassword(this.password);
                        GalleryConfig.showPrivate = true;
                    }
                    int secrecy_successed;
                    // After first setup showPrivate is true, so the page always lands on the
                    // album; in mode 1 the current flag decides.
                    if (GalleryConfig.showPrivate) {
                        MainActivity mainActivity = (MainActivity) this.activity;
                        mainActivity.setContentPage(new PrivateMenuPopup(this.activity));
                    } else {
                        MainActivity mainActivity3 = (MainActivity) this.activity;
                        mainActivity3.setContentPage(new PrivacyLockPopup(this.activity, 2));
                    }
                    // Mode 1 shows the "modified" toast; first setup shows the plain success
                    // toast.
                    if (mode == 1) {
                        secrecy_successed = R.string.secrecy_modify_successed;
                    } else {
                        secrecy_successed = R.string.secrecy_successed;
                    }

                    ToastUtil.showToast(this.activity, secrecy_successed);
                }
                // Runs after every successful branch; the early returns on failed validation leave
                // the keyboard open.
                KeyboardUtils.hideKeyboard(this.questionInput, this.activity);
                KeyboardUtils.hideKeyboard(this.answerInput, this.activity);
                return;
            }

            case R.id.applock_secrecy_more:
                KeyboardUtils.hideKeyboard(this.questionInput, this.activity);
                // Built once and reused on later taps, together with its adapter.
                if (this.questionPopup == null) {
                    ListView listView = new ListView(this.activity);
                    listView.setDividerHeight(0);
                    this.questionAdapter = new ArrayAdapter<>(this.activity, R.layout.layout_question_item, this.activity.getResources().getStringArray(R.array.secrecy_question_array));
                    listView.setAdapter(this.questionAdapter);
                    // The width leaves room for the more button plus 18dp on each side. For
                    // example, a 1080px screen, a 96px button and 18dp at density 3 (54px) give
                    // 1080 - 96 - 108 = 876px. Height -2 is WRAP_CONTENT, and the final true makes
                    // the popup focusable.
                    int viewMeasuredWidth = this.moreButton.getMeasuredWidth();
                    int margin = DensityUtil.dp2px(this.activity, 18.0f);
                    int measuredWidth = ScreenUtils.getScreenWidth(this.activity) - viewMeasuredWidth - margin * 2;
                    this.questionPopup = new PopupWindow(listView, measuredWidth, -2, true);
                    // As an ARGB int, -1 is opaque white.
                    this.questionPopup.setBackgroundDrawable(new ColorDrawable(-1));
                    this.questionPopup.setTouchable(true);
                    this.questionPopup.setOutsideTouchable(true);
                    // Restores full window opacity whenever the dropdown closes, whether by an
                    // item tap or an outside touch.
                    this.questionPopup.setOnDismissListener(new PopupDismissListener(this));
                    listView.setOnItemClickListener(new QuestionItemClickListener(this));
                }
                // Dimming is applied on every show and matched by the restore in the dismiss
                // listener.
                setWindowAlpha(0.8f);
                this.questionPopup.showAsDropDown(this.questionInput);
                return;
            case R.id.change_password:
                // Menu entries close the overflow popup before navigating.
                this.popupHost.dismiss();
                ((MainActivity) this.activity).setContentPage(new PrivacyLockPopup(this.activity, 1));
                return;
            case R.id.popup_setting:
                this.popupHost.dismiss();
                SettingActivity.start(this.activity);
                return;
            default:
        }
    }

    /**
     * Swaps in a fresh instance with the same password and mode, so all views are inflated again;
     * text typed into the old fields isn't copied over.
     */
    @org.greenrobot.eventbus.Subscribe
    public final void onConfigChange(ConfigChangeEvent configChangeEvent) {
        ((MainActivity) this.activity).setContentPage(new PasswordSetupPopup(this.activity, this.password, this.mode));
    }

}
