package com.prisario.gallery.activity;

/**
 * Runs after the main interstitial to open the main screen from the welcome activity.
 */
final class PrivacyAgreeTask implements Runnable
{
	final WelcomePrivacyListener listener;

	PrivacyAgreeTask(WelcomePrivacyListener paramWelcomePrivacyListener)
	{
		this.listener = paramWelcomePrivacyListener;
	}

	public final void run()
	{
		WelcomeActivity.openMain(this.listener.host.activity);
	}
}
