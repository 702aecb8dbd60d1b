/*
 * Sets, resets or checks the security question and answer stored in SettingsPrefs, with two intent
 * extras choosing the mode. Check mode shows the stored question read-only and compares the typed
 * answer, opening SetPasswordActivity's reset flow on a match. In the other modes the user picks a
 * question from a popup list or types one, and saving stores both and posts
 * SecuritySetFinishEvent. The popup is built once, from the string-array questions plus any stored
 * custom question, and choosing its last entry clears the field for typing. The window is dimmed
 * while the popup is open and restored when it is dismissed.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import event.CancelLockEvent;
import com.prisario.gallery.module.event.EventBus;
import event.LockPrivateEvent;
import event.SecuritySetFinishEvent;

import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import j4.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lb.library.CryptoUtil;
import com.prisario.gallery.actions.SettingsPrefs;
import p6.SlideConfig;

import org.greenrobot.eventbus.Subscribe;

public class SetSecurityActivity extends BaseActivity implements View.OnClickListener {
    private EditText questionInput, answerInput;
    private ImageView questionArrow;
    private PopupWindow questionPopup;
    private ArrayAdapter questionAdapter;
    private boolean resetMode, checkMode;
    /**
     * -1 means nothing has been picked from the popup yet. Otherwise it is a position in
     * questionAdapter, where the last position is the free-text entry.
     */
    private int selectedQuestionIndex = -1;

    /**
     * Started with plain startActivity, so no result comes back. A correct answer leads on to
     * SetPasswordActivity.startResetPassword.
     */
    public static void startCheckSecurity(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }

    public static void startResetSecurity(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_question;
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
    protected void initView(View view, Bundle savedInstanceState) {
        this.resetMode = getIntent().getBooleanExtra("reset", false);
        this.checkMode = getIntent().getBooleanExtra("check", false);
        initViews();
    }

    private void initViews() {
        CustomToolbarLayout topBar = (CustomToolbarLayout) findViewById(R.id.basic_top_bar);
        topBar.setTitleRes(this, R.string.setting_lock_set);
        TextView question = findViewById(R.id.setting_question);
        this.questionInput = findViewById(R.id.setting_question_input);
        this.questionArrow = findViewById(R.id.setting_question_arrow);
        this.questionArrow.setOnClickListener(this);
        this.answerInput = findViewById(R.id.setting_answer_input);
        findViewById(R.id.basic_top_bar_save).setOnClickListener(this);
        TextView tips = findViewById(R.id.setting_question_tips);
        // Check mode fixes the question field to the stored question and hides the picker, so only
        // the answer can be typed.
        if (this.checkMode) {
            topBar.updateTitle(getString(R.string.basic_forgot_security));
            tips.setText(R.string.setting_forgot_security_tips);
            this.questionInput.setText(SettingsPrefs.getInstance().getQuestion());
            this.questionInput.setEnabled(false);
            this.questionInput.setFocusable(false);
            this.questionArrow.setVisibility(View.GONE);
            question.setVisibility(View.GONE);
        } else {
            if (this.resetMode) {
                topBar.updateTitle(getString(R.string.setting_lock_do_reset));
            } else {
                // First setup fills the question field with the prompt string and moves focus to
                // the answer.
                this.questionInput.setText(R.string.setting_question_prompt);
                this.questionInput.clearFocus();
                this.answerInput.requestFocus();
                topBar.updateTitle(getString(R.string.setting_lock_set));
            }
            tips.setText(R.string.setting_question_reset_tips);
        }
    }

    private void saveSecurity() {
        String question = this.questionInput.getText().toString();
        String answer  = this.answerInput.getText().toString();
        if (this.checkMode) {
            // The typed answer is compared with the stored value exactly as returned, without
            // normalizing.
            String securityAnswerEncoded = SettingsPrefs.getInstance().getAnswer();
            // An answer that CryptoUtil.normalize reduces to empty is rejected before any
            // comparison.
            if (TextUtils.isEmpty(CryptoUtil.normalize(answer))) {
                ToastUtil.showToast(this, R.string.setting_answer_empty);
                return;
            } else if (answer.equals(securityAnswerEncoded)) {
                SetPasswordActivity.startResetPassword(this);
            } else {
                ToastUtil.showToast(this, R.string.setting_answer_error);
                return;
            }
        } else if ((this.selectedQuestionIndex == -1 || this.selectedQuestionIndex == this.questionAdapter.getCount() - 1) && TextUtils.isEmpty(CryptoUtil.normalize(question))) {
            ToastUtil.showToast(this, R.string.setting_question_prompt_hint);
            return;
        } else if (TextUtils.isEmpty(CryptoUtil.normalize(answer))) {
            ToastUtil.showToast(this, R.string.setting_answer_empty);
            return;
        } else {
            // The question is stored as the field's text, not as an index, so a popup choice saves
            // its wording.
            SettingsPrefs.getInstance().setQuestion(question);
            SettingsPrefs.getInstance().setAnswer(answer);
            SlideConfig.needSetSecurity = false;
            // SecuritySettingActivity refreshes its options when this event arrives.
            EventBus.getInstance().post(SecuritySetFinishEvent.create());
            int resId = R.string.setting_lock_reset_success;
            // Outside reset mode, RESULT_OK is set and the change-success toast is shown. Reset
            // mode keeps the default result and shows the reset-success toast.
            if (!this.resetMode) {
                setResult(RESULT_OK);
                resId = R.string.setting_lock_change_success;
            }
            ToastUtil.showToast(this, resId);
        }
        // Reached after a successful check or save; every failure branch has already returned.
        KeyboardUtils.hideKeyboard(this.questionInput, this);
        KeyboardUtils.hideKeyboard(this.answerInput, this);
        finish();
    }

    /**
     * Returns a mutable copy of the preset questions. A stored question that is not a preset is
     * inserted just before the last entry, so the free-text entry stays last. For example, 5
     * presets give 6 items, with the custom question at index 4.
     */
    private List getQuestionList() {
        String[] questions = getResources().getStringArray(R.array.security_questions);
        List questionList = new ArrayList<>(Arrays.asList(questions));
        String securityQuestion = SettingsPrefs.getInstance().getQuestion();
        if (TextUtils.isEmpty(securityQuestion)) {
            return questionList;
        }
        boolean found = false;
        for (String question : questions) {
            if (question.equals(securityQuestion)) {
                found = true;
                break;
            }
        }
        if (!found) {
            questionList.add(questions.length - 1, securityQuestion);
        }
        return questionList;
    }

    private void resetWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    /**
     * Called with 0.8 while the popup is shown and with 1.0 when it is dismissed.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void showQuestionPopup() {
        KeyboardUtils.hideKeyboard(this.questionInput, this);
        // The popup, adapter and list are created once and reused, so the list reflects the stored
        // question as it was at the first opening.
        if (this.questionPopup == null) {
            ListView questionListView = new ListView(this);
            questionListView.setDividerHeight(0);
            this.questionAdapter = new ArrayAdapter(this, R.layout.item_security_question, getQuestionList());
            questionListView.setAdapter(this.questionAdapter);
            // The width is the screen width minus the arrow's measured width and 18dp on each
            // side. For example, a 1080 px screen, a 72 px arrow and 18dp at 54 px give 1080 - 72
            // - 108 = 900 px.
            int popupWidth = ScreenUtils.getScreenWidth(this) - this.questionArrow.getMeasuredWidth() - (DensityUtil.dp2px(this, 18.0f) * 2);
            // The final true makes the popup focusable, so back and outside taps dismiss it, and
            // the dismiss listener then restores the window alpha.
            questionPopup = new PopupWindow(questionListView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
            this.questionPopup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(ThemeManager.getInstance().getCurrentTheme().getPopupBackground()));
            this.questionPopup.setTouchable(true);
            this.questionPopup.setOutsideTouchable(true);
            this.questionPopup.setOnDismissListener(this::resetWindowAlpha);
            questionListView.setOnItemClickListener(this::onQuestionSelected);
        }
        setWindowAlpha(0.8f);
        this.questionPopup.showAsDropDown(this.questionInput);
    }

    /**
     * Dismissing first also restores the window alpha through the dismiss listener.
     */
    private void onQuestionSelected(AdapterView parent, View view, int position, long id) {
        this.questionPopup.dismiss();
        this.selectedQuestionIndex = position;
        // The last entry clears the question field and focuses it for typing. Any other entry
        // copies its text and moves focus to the answer.
        if (position == this.questionAdapter.getCount() - 1) {
            this.answerInput.clearFocus();
            this.questionInput.requestFocus();
            this.questionInput.setText("");
            return;
        }
        this.questionInput.setText((CharSequence) this.questionAdapter.getItem(position));
        this.questionInput.clearFocus();
        this.answerInput.requestFocus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // menu_cancel reaches this handler through the action-view listener set in
        // onPrepareOptionsMenu.
        if (id == R.id.basic_top_bar_back || id == R.id.menu_cancel) {
            AndroidUtil.end(this);
        } else if (id == R.id.setting_question_arrow) {
            showQuestionPopup();
        } else if (id == R.id.basic_top_bar_save) {
            saveSecurity();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        // The cancel item is inflated only while the flag is set, and the flag is cleared right
        // after. Any later preparation therefore leaves the menu empty.
        if (SettingsPrefs.getInstance().isShowSecurityCancel()) {
            getMenuInflater().inflate(R.menu.menu_security_cancel, menu);
            SettingsPrefs.getInstance().setShowSecurityCancel(false);
            menu.findItem(R.id.menu_cancel).getActionView().setOnClickListener(this);
        }
        return true;
    }
}
