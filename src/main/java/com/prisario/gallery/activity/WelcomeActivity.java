package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.DialogFactory;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.permission.PermissionUtils;
import com.lb.library.permission.SettingsDialogBuilder;

import image.photoedit.photogallery.R;

/**
 * Splash screen: waits 2 s once storage permission is held, then the handler opens the main
 * screen.
 */
public class WelcomeActivity extends BaseActivity {
	Handler handler = new WelcomeHandler(this, Looper.myLooper());

	static void openMain(WelcomeActivity activity) {
		// Drops pending delayed messages so the main screen is not opened twice.
		activity.handler.removeCallbacksAndMessages(null);
		AndroidUtil.start(activity, MainActivity.class);
		AndroidUtil.end(activity);
	}

	@Override
	public final void requestPermission() {
		new SettingsDialogBuilder(this).setDialogParams(DialogFactory.createMessageParams(this)).withDefaults().build().show();
	}	
 
	@Override
	public final void onPermissionChecked() {
		if (PermissionUtils.hasPermissions(this, storagePermissions)) {
			handler.sendEmptyMessageDelayed(0, 2000L);
		} else {
			requestPermission();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_welcome);
		// When not the task root, the launch is closed at once and no timer or permission request
		// starts.
		if (!this.isTaskRoot()) {
			AndroidUtil.end(this);
		} else if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
			PermissionUtils.requestPermissions(new PermissionRequestBuilder(this, storagePermissions).setRationaleParams(DialogFactory.createMessageParams(this)).build());
		} else {
			handler.sendEmptyMessageDelayed(0, 2000L);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2000 is checked when returning from settings: with permission the timer starts,
		// otherwise the app screen closes.
		if (requestCode == 2000) {
			if (PermissionUtils.hasPermissions(this, storagePermissions)) {
				handler.sendEmptyMessageDelayed(0, 2000L);
				return;
			}
			this.finish();
		}

	}
}
