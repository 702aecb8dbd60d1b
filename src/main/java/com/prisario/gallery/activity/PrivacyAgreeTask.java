package com.prisario.gallery.activity;

/**
 * Runs after the main interstitial to ask for permissions on the welcome activity.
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
		WelcomeActivity.requestPermission(this.listener.host.activity);
	}
}
