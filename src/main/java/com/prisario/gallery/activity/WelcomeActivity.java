/*
 * Splash screen that checks for storage permission and, once it is granted, sends message 0 to its
 * WelcomeHandler after two seconds. Without permission it asks for it, and on refusal shows a
 * dialog that leads to the settings. A result with request code 2000 rechecks the permission and
 * either sends the message or closes. openMain clears pending handler messages, starts
 * MainActivity and ends this screen; an instance that is not the task root ends at once.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.DialogFactory;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.dialog.MessageParams;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.SettingsDialogBuilder;

import image.photoedit.photogallery.R;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Bound to the looper of the thread that creates the activity, so messages are handled on that
	 * thread.
	 */
	Handler handler = new WelcomeHandler(this, Looper.myLooper());

	static void openMain(WelcomeActivity activity) {
		// Removing pending messages keeps a queued delayed message from arriving after
		// MainActivity has been started.
		activity.handler.removeCallbacksAndMessages(null);
		AndroidUtil.start(activity, MainActivity.class);
		AndroidUtil.end(activity);
	}

	@Override
	public final void onPermissionDenied() {
		MessageParams messageParams = DialogFactory.createMessageParams(this);
		messageParams.message = getString(R.string.storage_permission_ask_again);
		new SettingsDialogBuilder(this).setMessageParams(messageParams).build().create().show();
	}	
 
	@Override
	public final void onPermissionResult() {
		// The permission is checked again rather than trusting the callback, so anything short of
		// a full grant goes to the denial dialog.
		if (PermissionHelper.hasPermissions(this, storagePermissions)) {
			handler.sendEmptyMessageDelayed(0, 2000L);
		} else {
			onPermissionDenied();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_welcome);
		// A welcome screen opened on top of an existing task ends without doing anything else.
		if (!this.isTaskRoot()) {
			AndroidUtil.end(this);
		} else if (!PermissionHelper.hasPermissions(this, storagePermissions)) {
			MessageParams messageParams = DialogFactory.createMessageParams(this);
			messageParams.message = getString(R.string.storage_permission_ask);
			PermissionHelper.requestPermissions(new PermissionRequestBuilder(this, storagePermissions).setMessageParams(messageParams).build());
		} else {
			handler.sendEmptyMessageDelayed(0, 2000L);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored; here, without the permission, the screen finishes
		// instead of asking again.
		if (requestCode == 2000) {
			if (PermissionHelper.hasPermissions(this, storagePermissions)) {
				handler.sendEmptyMessageDelayed(0, 2000L);
				return;
			}
			this.finish();
		}

	}
}
