/*
 * Lets the user set a lock pattern by drawing it twice, then pick or type a security question and
 * an answer before anything is saved. The first drawing is held in password. A matching second
 * drawing swaps the lock layout for the answer layout, while a mismatch clears password so the
 * user starts over. The question list lives in a popup that is built on first use and dims the
 * window while it is shown. Saving writes the question, answer and pattern to SettingsPrefs, posts
 * a PasswordSetEvent and ends the activity.
 */
package com.prisario.gallery.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.StringUtils;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.view.LockPattern;
import com.prisario.gallery.view.LockPatternListener;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

public class SetPasswordActivtiy extends BaseActivity implements View.OnClickListener, LockPatternListener {
	private TextView titleText;
	private View answerLayout;
	private String password;
	TextView messageText;
	LockPattern lockPattern;
	private View lockLayout;
	EditText answerEdit1;
	private EditText answerEdit2;
	private ImageView moreButton;
	
	ArrayAdapter questionAdapter;
	
	PopupWindow questionPopup;
	/**
	 * -1 means no question has been picked from the popup list.
	 */
	int selectedQuestion = -1;

	

	/**
	 * The alpha applies to the whole window: 0.8 dims it while the question popup is open, and 1.0
	 * restores it.
	 */
	private void setWindowAlpha(float alpha) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.alpha = alpha;
		window.setAttributes(layoutParams);
	}

	/**
	 * Restores full opacity; being static and package-visible, it can be called from the other
	 * classes in this package.
	 */
	static void resetWindowAlpha(SetPasswordActivtiy activtiy) {
		activtiy.setWindowAlpha(1.0F);
	}

	
	private void updateLockSize() {
		ViewGroup.LayoutParams layoutParams = lockPattern.getLayoutParams();
		Resources resources;
		int dimenId;
		// Phones in landscape get the smaller _land size; portrait screens, and tablets in either
		// orientation, get the normal size.
		if (!ScreenUtils.isLandscape(this) || ScreenUtils.isTablet(this)) {
			resources = getResources();
			dimenId = R.dimen.lock_canvas_password_size;
		} else {
			resources = getResources();
			dimenId =  R.dimen.lock_canvas_password_size_land;
		}
		layoutParams.width = (int) (resources.getDimension(dimenId));
		layoutParams.height = (int)  (resources.getDimension(dimenId));
		lockPattern.setLayoutParams(layoutParams);
		// Posted so the pattern is cleared after the view has taken its new size.
		lockPattern.post(new SetPasswordClearTask(this));
	}
	
	
	 @Override
	 protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_password_set);
	
		adjustActionBarMargin();
		findViewById(R.id.back_btn).setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.title_text);
		lockLayout = this.findViewById(R.id.lock_layout);
		lockPattern = (LockPattern) lockLayout.findViewById(R.id.safe_lock_lockview);
		lockPattern.setPatternListener(this);
		messageText = (TextView) lockLayout.findViewById(R.id.safe_lock_text);
		messageText.setText(R.string.lock_message_01);
		// Also run in onResume and onConfigurationChanged, so the lock size follows the current
		// orientation.
		updateLockSize();
		answerLayout = this.findViewById(R.id.answer_layout);
		findViewById(R.id.applock_secrecy_button).setOnClickListener(this);
		answerEdit1 = (EditText) answerLayout.findViewById(R.id.applock_secrecy_edit1);
		answerEdit2 = (EditText) answerLayout.findViewById(R.id.applock_secrecy_edit2);
		moreButton = (ImageView) answerLayout.findViewById(R.id.applock_secrecy_more);
		moreButton.setOnClickListener(this);
	}

	@Override
	public final void onPatternComplete(String string) {
		// An empty password means this is the first drawing of the pattern.
		if (TextUtils.isEmpty(password)) {
			lockPattern.clearPattern();
			password = string;
			messageText.setText(R.string.lock_message_02);
		} else if (password.equals(string)) {
			lockPattern.clearPattern();
			lockLayout.setVisibility(View.GONE);
			answerLayout.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.answer_title));
		} else {
			lockPattern.markError();
			messageText.setText(R.string.pwd_not_match_01);
			// The reset task runs 800 ms later, so the error mark stays visible until then.
			messageText.postDelayed(new SetPasswordResetTask(this), 800L);
			// With password emptied, the next drawing counts as a first drawing again.
			password = "";
		}
	}

	@Override
	public final void onPatternTooShort(int count) {
		// Only counts below four show the error here.
		if (count < 4) {
			lockPattern.markError();
			messageText.setText(R.string.least_draw_four_point);
			messageText.postDelayed(new SetPasswordPromptTask(this), 800L);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.back_btn: {
			AndroidUtil.end(this);
			break;
		}
		case R.id.applock_secrecy_more: {
			KeyboardUtils.hideKeyboard(answerEdit1, this);
			// The popup and its adapter are built once and reused on later taps; questionAdapter
			// stays null until then.
			if (questionPopup == null) {
				ListView listView;
				listView = new ListView(this);
				listView.setDividerHeight(0);
				questionAdapter = new ArrayAdapter(this, R.layout.layout_question_item, getResources().getStringArray(R.array.secrecy_question_array));
				listView.setAdapter(questionAdapter);
				int moreButtonWidth = moreButton.getMeasuredWidth();
			    int eighteenDp = DensityUtil.dp2px(this, 18.0f);
			    // The width leaves room for the button and an 18 dp margin on each side; for
			    // example, a 1080 px screen, a 96 px button and 54 px per 18 dp give 1080 - 96 -
			    // 108 = 876 px.
			    int popUpWidth = (ScreenUtils.getScreenWidth(this) - moreButtonWidth) - (eighteenDp * 2);
			    // -2 is WRAP_CONTENT for the height, and true makes the popup focusable.
			    questionPopup = new PopupWindow(listView, popUpWidth, -2, true);
			    // -1 is the colour 0xFFFFFFFF, opaque white.
			    questionPopup.setBackgroundDrawable(new ColorDrawable(-1));
			    questionPopup.setTouchable(true);
			    questionPopup.setOutsideTouchable(true);
			    questionPopup.setOnDismissListener(new SetPasswordDismissListener(this));
			    listView.setOnItemClickListener(new SetPasswordItemClickListener(this));
			}

			setWindowAlpha(0.8f);
			questionPopup.showAsDropDown(answerEdit1);
			break;
		}
		case R.id.applock_secrecy_button: {
			String question = answerEdit1.getText().toString();
			String answer = answerEdit2.getText().toString();
			// && binds before ||, so a question counts as given when a list item other than the
			// last is picked, or when the typed text is not blank once whitespace is removed. A
			// selectedQuestion other than -1 means the popup, and with it questionAdapter, was
			// already built before getCount is reached.
			if (selectedQuestion != -1 && selectedQuestion != questionAdapter.getCount() - 1 || !TextUtils.isEmpty(StringUtils.removeWhitespace(question))) {
				// The answer must also be non-blank once whitespace is removed.
				if (TextUtils.isEmpty(StringUtils.removeWhitespace(answer))) {
					ToastUtil.showToast(this, R.string.secrecy_input_anwser_null);
				} else {
					ToastUtil.showToast(this, R.string.secrecy_successed);
					// The saved question is whatever text the first field holds at this point.
					SettingsPrefs.getInstance().setQuestion(question);
					SettingsPrefs.getInstance().setAnswer(answer);
					SettingsPrefs.getInstance().setPassword(password);
					KeyboardUtils.hideKeyboard(answerEdit1, this);
					KeyboardUtils.hideKeyboard(answerEdit2, this);
					ToastUtil.showToast(this, R.string.pwd_save_success);
					EventBus.getInstance().post(PasswordSetEvent.create());
					AndroidUtil.end(this);
				}
			} else {
				ToastUtil.showToast(this, R.string.secrecy_input_question_null);
			}
			break;
		}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		updateLockSize();
	}


	@Override
	protected void onResume() {
		super.onResume();
		updateLockSize();
	}

}
