/*
 * Runs the settings screen and keeps each switch in step with a static flag in GalleryConfig and a
 * stored value in SettingsPrefs. Toggling a switch writes the new value to the flag, then to the
 * preferences, then to the switch's selected state. The values of GalleryConfig.showDates and
 * showSizes are recorded at creation, and on destroy a HideEvent is posted if either has changed.
 * The two time rows open an EditTextDialog, and toggling showTitles shows or hides the auto row.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.HideEvent;
import com.prisario.gallery.dialog.EditTextDialog;
import com.lb.library.AndroidUtil;

import image.photoedit.photogallery.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Value of GalleryConfig.showDates at creation, compared again in onDestroy.
	 */
	private boolean initialHidePic;
	/**
	 * Value of GalleryConfig.showSizes at creation, compared again in onDestroy.
	 */
	private boolean initialHideVideo;
	private ImageView backButton;
	private LinearLayout slideTimeView;
	private LinearLayout autoSlideView;
	private ImageView hidePicSwitch;
	private ImageView hideVideoSwitch;
	private ImageView showPicTimeSwitch;
	private ImageView showPicAddrSwitch;
	private ImageView autoSlideSwitch;
	TextView playTimeText;
	TextView autoPlayTimeText;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_setting);
		backButton = (ImageView) this.findViewById(R.id.setting_back_btn);
		slideTimeView = (LinearLayout) this.findViewById(R.id.slide_time_view);
		autoSlideView = (LinearLayout) this.findViewById(R.id.auto_slide_view);
		hidePicSwitch = (ImageView) this.findViewById(R.id.hide_pic_switch);
		hideVideoSwitch = (ImageView) this.findViewById(R.id.hide_video_switch);
		showPicTimeSwitch = (ImageView) this.findViewById(R.id.show_pic_time_switch);
		showPicAddrSwitch = (ImageView) this.findViewById(R.id.show_pic_addr_switch);
		autoSlideSwitch = (ImageView) this.findViewById(R.id.auto_slide_switch);
		playTimeText = (TextView) this.findViewById(R.id.play_time_text);
		autoPlayTimeText = (TextView) this.findViewById(R.id.auto_play_time_text);
		playTimeText.setCompoundDrawables(null, null, UiUtils.getSlideSettingIcon(this), null);
		autoPlayTimeText.setCompoundDrawables(null, null, UiUtils.getSlideSettingIcon(this), null);

		// Only made visible here when the flag is on; otherwise the layout's own visibility stays
		// in effect.
		if (GalleryConfig.showTitles) {
			autoSlideView.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(this);
		slideTimeView.setOnClickListener(this);
		autoSlideView.setOnClickListener(this);
		hidePicSwitch.setOnClickListener(this);
		hideVideoSwitch.setOnClickListener(this);
		showPicTimeSwitch.setOnClickListener(this);
		showPicAddrSwitch.setOnClickListener(this);
		autoSlideSwitch.setOnClickListener(this);
		// Recorded in onCreate before any click can run, so these hold the values from when the
		// screen opened.
		initialHidePic = GalleryConfig.showDates;
		initialHideVideo = GalleryConfig.showSizes;

		// Appending "" turns the numeric span into a String before it is formatted into the text.
		playTimeText.setText(String.format(getString(R.string.setting_slide_time_value), GalleryConfig.defaultSpan + ""));

		autoPlayTimeText.setText(String.format(getString(R.string.setting_slide_time_value), GalleryConfig.maxSpan + ""));

		hidePicSwitch.setSelected(GalleryConfig.showDates);
		hideVideoSwitch.setSelected(GalleryConfig.showSizes);
		showPicTimeSwitch.setSelected(GalleryConfig.showFolders);
		showPicAddrSwitch.setSelected(GalleryConfig.showFavorites);
		autoSlideSwitch.setSelected(GalleryConfig.showTitles);
		
		adjustActionBarMargin();
	}

	@Override
	protected void onDestroy() {
		// Only the showDates and showSizes flags lead to a HideEvent; the other three switches
		// post nothing.
		if (initialHidePic != GalleryConfig.showDates || initialHideVideo != GalleryConfig.showSizes) {
			EventBus.getInstance().post(HideEvent.create());
		}
		super.onDestroy();
	}

	private void showTimePicker(boolean boo) {
		// The boolean goes to the listener and also picks the title: true for the auto-play time,
		// false for the play time.
		EditTextDialog dialog = new EditTextDialog(this, 4, new SettingSlideTimeDialogListener(this, boo));
		int titleresid = boo ? R.string.setting_set_auto_play_time : R.string.setting_set_play_time;
		// If the dialog fails to show, the exception is printed and otherwise ignored, and the
		// screen stays as it was.
		try {
			dialog.show(getString(titleresid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_back_btn: {
			AndroidUtil.end(this);
			break;
		}
		case R.id.slide_time_view: {
			showTimePicker(false);
			break;
		}
		case R.id.auto_slide_view: {
			showTimePicker(true);
			break;
		}
		case R.id.hide_pic_switch: {
			// The new value is the inverse of the switch's selected state; the guard below skips
			// every write if GalleryConfig already holds it.
			boolean boo = !hidePicSwitch.isSelected();
			if (GalleryConfig.showDates != boo) {
				GalleryConfig.showDates = boo;
				SettingsPrefs.getInstance().setHidePic(boo);
				hidePicSwitch.setSelected(boo);
			}
			break;
		}
		case R.id.hide_video_switch: {
			boolean boo = !hideVideoSwitch.isSelected();
			if (GalleryConfig.showSizes != boo) {
				GalleryConfig.showSizes = boo;
				SettingsPrefs.getInstance().setHideVideo(boo);
				hideVideoSwitch.setSelected(boo);
			}
			break;
		}
		case R.id.show_pic_time_switch: {
			boolean boo = !showPicTimeSwitch.isSelected();
			if (GalleryConfig.showFolders != boo) {
				GalleryConfig.showFolders = boo;
				SettingsPrefs.getInstance().setShowPicTime(boo);
				showPicTimeSwitch.setSelected(boo);
			}
			break;

		}
		case R.id.show_pic_addr_switch: {
			boolean boo = !showPicAddrSwitch.isSelected();
			if (GalleryConfig.showFavorites != boo) {
				GalleryConfig.showFavorites = boo;
				SettingsPrefs.getInstance().setShowPicAddr(boo);
				showPicAddrSwitch.setSelected(boo);
			}
			break;
		}
		case R.id.auto_slide_switch: {
			boolean boo = !autoSlideSwitch.isSelected();
			if (GalleryConfig.showTitles != boo) {
				GalleryConfig.showTitles = boo;
				SettingsPrefs.getInstance().setAutoSlide(boo);
				// Here the row's visibility follows the new flag in both directions, unlike in
				// onCreate.
				if (GalleryConfig.showTitles) {
					autoSlideView.setVisibility(View.VISIBLE);
				} else {
					autoSlideView.setVisibility(View.GONE);
				}
				autoSlideSwitch.setSelected(boo);
			}
			break;
		}
		}
	}
}
