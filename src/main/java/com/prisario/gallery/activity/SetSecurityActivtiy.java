/*
 * Lets the user set, change or verify a security question and answer kept in SecuritySettings. The
 * boolean extras "reset" and "check", added by startReset and startCheck, choose one of three
 * modes in initView; with neither, the screen sets the question for the first time. A drop-down
 * popup fills the question field; it is built on first use from the preset question array plus any
 * saved custom question. saveSecrecy then either stores the pair or compares the typed answer with
 * the stored one. Lock events from the event bus can close the screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import core.gallery.common.model.event.CancelLockEvent;
import com.prisario.gallery.module.event.EventBus;
import core.gallery.common.model.event.PrivateLockEvent;
import core.gallery.common.model.event.UpdateEvent;
import core.gallery.common.util.AppFlags;
import core.gallery.common.util.SecuritySettings;
import core.gallery.common.util.TextUtil;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetSecurityActivtiy extends BaseActivity implements View.OnClickListener {
    /**
     * Mode flags read once from the intent in initView. Check is tested first in both initView and
     * saveSecrecy, so it wins when both extras are true.
     */
    private boolean isReset, isCheck;
    private EditText questionEdit, answerEdit;
    private PopupWindow questionPopup;
    private ArrayAdapter<String> questionAdapter;
    /**
     * Index of the popup item last picked. It is -1 until the user picks one, and the last index
     * means the user writes a custom question.
     */
    private int selectedQuestion = -1;
    private ImageView moreButton;

    /**
     * Any lock cancellation closes this screen.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    /**
     * A private-lock event is handed to handlePrivateLock.
     */
    @Subscribe
    public void onLockPrivate(PrivateLockEvent event) {
        handlePrivateLock();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        isReset = getIntent().getBooleanExtra("reset", false);
        isCheck = getIntent().getBooleanExtra("check", false);

        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        TextView skip = (TextView) findViewById(R.id.title_skip);
        skip.setOnClickListener(this);
        // The skip action is shown at most once, because the flag is cleared as soon as the action
        // is made visible.
        if (SecuritySettings.getInstance().isShowSecrecySkip()) {
            skip.setVisibility(View.VISIBLE);
            SecuritySettings.getInstance().setShowSecrecySkip(false);
        }
        TextView secrecyTitle = (TextView) findViewById(R.id.secrecy_title);
        View questionContainer = findViewById(R.id.secrecy_question_view);
        questionEdit = (EditText) findViewById(R.id.secrecy_question_edit);
        moreButton = findViewById(R.id.secrecy_question_more);
        moreButton.setOnClickListener(this);
        answerEdit = (EditText) findViewById(R.id.secrecy_answer_edit);
        findViewById(R.id.confirm_button).setOnClickListener(this);
        TextView tip = (TextView) findViewById(R.id.secrecy_tip);
        // Check mode shows the stored question read-only, without the picker, skip action or
        // heading, so only the answer can be typed.
        if (isCheck) {
            title.setText(R.string.check_secrecy);
            tip.setText(R.string.secrecy_message_1);
            questionContainer.setBackground(null);
            questionEdit.setText(SecuritySettings.getInstance().getSecrecyQuestion());
            questionEdit.setEnabled(false);
            questionEdit.setFocusable(false);
            moreButton.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
            secrecyTitle.setVisibility(View.GONE);

        } else if (isReset) {
            title.setText(R.string.reset_secrecy);
            tip.setText(R.string.secrecy_message_0);
            skip.setVisibility(View.GONE);
        } else {
            // First-time setup pre-fills a default question string and puts focus on the answer
            // field.
            questionEdit.setText(R.string.secrecy_0);
            questionEdit.clearFocus();
            answerEdit.requestFocus();
            title.setText(R.string.set_secrecy);
            tip.setText(R.string.secrecy_message_0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_set;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Back and skip both end the screen without saving anything.
        switch (v.getId()) {
            case R.id.secrecy_question_more:
                showQuestionPopup();
                break;
            case R.id.back_btn:
            case R.id.title_skip:
                AndroidUtil.end(this);
                break;
            case R.id.confirm_button:
                saveSecrecy();
                break;
        }
    }

    /**
     * The popup is built on the first call and reused afterwards, so the question list is loaded
     * only once per activity instance.
     */
    private void showQuestionPopup() {
        KeyboardUtils.hideKeyboard(questionEdit, this);
        if (questionPopup == null) {
            ListView listView = new ListView(this);
            listView.setDividerHeight(0);
            questionAdapter = new ArrayAdapter<>(this, R.layout.layout_question_item, loadQuestions());
            listView.setAdapter(questionAdapter);

            // The width leaves room for the more button and 18dp of padding per side. For example,
            // a 1080 px screen, a 96 px button and 18dp = 54 px at 3x density give 1080 - 96 - 108
            // = 876 px.
            int moreViewWidth = moreButton.getMeasuredWidth();
            int paddingHorizontal = DensityUtil.dp2px(this, 18f);
            int width = ScreenUtils.getScreenWidth(this) - moreViewWidth - paddingHorizontal * 2;
            questionPopup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            questionPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);
            // Restores full window opacity whenever the popup closes, undoing the 0.8 dimming
            // applied just before it is shown.
            questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionPopup.dismiss();
                    selectedQuestion = position;
                    // The last entry is the write-your-own slot: picking it empties and focuses
                    // the question field. Any other entry copies its text and moves focus to the
                    // answer.
                    if (position != questionAdapter.getCount() - 1) {
                        questionEdit.setText(questionAdapter.getItem(position));
                        questionEdit.clearFocus();
                        answerEdit.requestFocus();
                    } else {
                        answerEdit.clearFocus();
                        questionEdit.requestFocus();
                        questionEdit.setText("");
                    }
                }
            });
        }
        setWindowAlpha(0.8f);
        questionPopup.showAsDropDown(questionEdit);
    }

    /**
     * Changes the alpha of the whole activity window; showQuestionPopup uses it to dim the screen
     * behind the popup.
     */
    private void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public static void startReset(Context context) {
        Intent intent = new Intent(context, SetSecurityActivtiy.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    public static void startCheck(Context context) {
        Intent intent = new Intent(context, SetSecurityActivtiy.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }

    /**
     * 保存密保问题/答案
     */
    private void saveSecrecy() {
        // In check mode only the answer is validated, and it must equal the stored answer exactly,
        // untrimmed, before the password screen opens. Otherwise the question and answer are
        // stored. A failed check shows a toast and returns early, leaving the screen open; only
        // success reaches the keyboard hiding and finish at the end.
        String question = questionEdit.getText().toString();
        String answer = answerEdit.getText().toString();
        if (isCheck) {
            String setAnswer = SecuritySettings.getInstance().getSecrecyAnswer();
            if (TextUtils.isEmpty(TextUtil.trim(answer))) {
                ToastUtil.showToast(this, R.string.secrecy_input_anwser_null);
                return;
            } else if (!answer.equals(setAnswer)) {
                ToastUtil.showToast(this, R.string.secrecy_failed);
                return;
            } else {
                SetPasswordActivity.start(this);
            }
        } else {
            // A typed question is required only when no preset was picked or the custom slot was
            // picked. The -1 test comes first, so the adapter, which exists only once the popup
            // has been built, is not read when nothing was picked.
            if (selectedQuestion == -1 || selectedQuestion == questionAdapter.getCount() - 1) {
                if (TextUtils.isEmpty(TextUtil.trim(question))) {// 没有输入问题
                    ToastUtil.showToast(this, R.string.secrecy_input_question_null);
                    return;
                }
            }
            if (TextUtils.isEmpty(TextUtil.trim(answer))) { // 没有输入答案
                ToastUtil.showToast(this, R.string.secrecy_input_anwser_null);
                return;
            } else {
                // Question and answer are stored as typed; trimming only decides whether a field
                // counts as empty.
                SecuritySettings.getInstance().setSecrecyQuestion(question);
                SecuritySettings.getInstance().setSecrecyAnswer(answer);
                AppFlags.needSecrecyReminder = false;
                // Clears the reminder flag and announces the change on the event bus.
                EventBus.getInstance().post(UpdateEvent.create());
                int toastRes;
                if (isReset) {
                    toastRes = R.string.secrecy_modify_successed;
                } else {
                    // Only first-time setup reports RESULT_OK to the caller; a reset finishes
                    // without setting a result.
                    setResult(Activity.RESULT_OK);
                    toastRes = R.string.secrecy_successed;
                }
                ToastUtil.showToast(this, toastRes);
            }
        }
        KeyboardUtils.hideKeyboard(questionEdit, this);
        KeyboardUtils.hideKeyboard(answerEdit, this);
        finish();
    }

    /**
     * Returns the preset questions. A saved question that is not among them is inserted just
     * before the last entry, so the custom slot stays last. With five presets and a saved custom
     * question, the list has six items and the saved one sits at index 4.
     */
    private List<String> loadQuestions() {
        String[] questionArray = getResources().getStringArray(R.array.secrecy_question_array);
        List<String> questions = new ArrayList<>(Arrays.asList(questionArray));
        String saveQuestion = SecuritySettings.getInstance().getSecrecyQuestion();
        if (TextUtils.isEmpty(saveQuestion)) {
            return questions;
        }
        boolean include = false;
        for (String question : questionArray) {
            // The match is exact and case-sensitive, so a saved question differing only in spacing
            // counts as custom.
            if (question.equals(saveQuestion)) {
                include = true;
                break;
            }
        }
        if (!include) {
            questions.add(questionArray.length - 1, saveQuestion);
        }
        return questions;
    }
}
