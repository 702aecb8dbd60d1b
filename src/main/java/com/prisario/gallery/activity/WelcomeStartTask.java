package com.prisario.gallery.activity;

/**
 * Opens the main screen from the welcome activity once the interstitial is done.
 */
final class WelcomeStartTask implements Runnable
{
	final WelcomeHandler host;

	WelcomeStartTask(WelcomeHandler paramWelcomeHandler)
	{
		this.host = paramWelcomeHandler;
	}

	public final void run()
	{
		WelcomeActivity.openMain(this.host.activity);
	}
}
