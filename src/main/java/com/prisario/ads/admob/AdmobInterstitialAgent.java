/*
 * Wraps one AdMob InterstitialAd. load clears the loaded flag and requests an ad with the shared
 * AdmobRequests settings, and show displays it. AdmobInterstitialListener sets the flag on success
 * and clears it when the ad opens. loaded is written only through that listener, so setListener
 * must be called before load for isLoaded to ever become true.
 */
package com.prisario.ads.admob;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.InterstitialAd;
import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.AdUnitHelper;
import com.prisario.ads.core.agent.InterstitialAgent;

/**
 * admob 插屏广告代理
 */
public final class AdmobInterstitialAgent extends InterstitialAgent {
	final InterstitialAd interstitialAd;
	boolean loaded;

	//初始化内容
	public AdmobInterstitialAgent(Context context, String adUnitId) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(AdUnitHelper.validateAdUnitId(adUnitId));
	}

	@Override
	public final void setListener(AdEventListener listener) {
		interstitialAd.setAdListener(new AdmobInterstitialListener(this, listener));
	}

	@Override
	public final boolean isLoaded() {
		return loaded;
	}

	@Override
	public final boolean isLoading() {
		return interstitialAd != null && interstitialAd.isLoading();
	}

	@Override
	public final void load() {
		// Unlike the banner agent, there is no in-flight check, so calling load while loading
		// issues another request.
		loaded = false;
		long time = SystemClock.elapsedRealtime();
		interstitialAd.loadAd(AdmobRequests.buildRequest());
		AdLog.info("AdmobInterstitialAdAgent", "loadAd:" + (SystemClock.elapsedRealtime() - time));
	}

	@Override
	public final void show() {
		interstitialAd.show();
	}
}
