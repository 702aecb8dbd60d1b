/*
 * Runnable that, when run, casts the activity's application to MyApplication and calls exitApp on
 * it.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.base.MyApplication;

final class MainAppInitTask implements Runnable
{
	final MainActivity activity;

	MainAppInitTask(MainActivity paramMainActivity)
	{
		this.activity = paramMainActivity;
	}

	public final void run()
	{
		((MyApplication) this.activity.getApplication()).exitApp();
	}
}
