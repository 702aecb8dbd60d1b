package com.prisario.gallery.activity;

/**
 * Asks for permissions on the welcome activity when posted as a runnable.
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
		WelcomeActivity.requestPermission(this.host.activity);
	}
}
