/*
 * Abstract activity base that gives subclasses a light dialog theme and keeps the window open when
 * the user touches outside it.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * An activity shown as a small dialog over the current screen; touching outside does not close
 * it.
 */
public abstract class BaseDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, or the window is built with the manifest
		// theme instead.
		setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
	}
}
