/*
 * Privacy policy callbacks for the welcome screen. Agreeing starts an image rescan and then shows
 * the main interstitial, handing it a PrivacyAgreeTask that opens the main screen. Disagreeing
 * ends the welcome activity.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.ads.AdHelper;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.privacy.PrivacyPolicyListener;
import com.lb.library.AndroidUtil;

final class WelcomePrivacyListener implements PrivacyPolicyListener
{
	final WelcomeHandler host;

	WelcomePrivacyListener(WelcomeHandler paramWelcomeHandler)
	{
		this.host = paramWelcomeHandler;
	}

	public final void onAgree()
	{
		ImageScanner.getInstance().rescanAsync();
		// Opening the main screen waits until the interstitial callback runs.
		AdHelper.showMainInterstitial(this.host.activity, new PrivacyAgreeTask(this));
	}

	public final void onDisagree()
	{
		AndroidUtil.end(this.host.activity);
	}
}
