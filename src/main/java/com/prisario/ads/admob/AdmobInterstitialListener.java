/*
 * Forwards interstitial callbacks to AdmobListener and keeps the agent's loaded flag in step: true
 * on load, false once the ad opens. After a close or a failed load it detaches itself from the ad,
 * so a fresh listener must be set before the next load.
 */
package com.prisario.ads.admob;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;

/**
 * admob 插屏广告回调
 */
final class AdmobInterstitialListener extends AdmobListener {
	final AdmobInterstitialAgent agent;

	AdmobInterstitialListener(AdmobInterstitialAgent agent, AdEventListener listener) {
		super(listener);
		this.agent = agent;
	}

	//关闭
	@Override
	public final void onAdClosed() {
		super.onAdClosed();
		agent.interstitialAd.setAdListener(null);
	}

	@Override
	public final void onAdFailedToLoad(int reason) {
		super.onAdFailedToLoad(reason);
		agent.interstitialAd.setAdListener(null);
		AdLog.info("AdmobInterstitialAdAgent", "onAdFailedToLoad:" + reason);
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
		agent.loaded = true;
	}

	@Override
	public final void onAdOpened() {
		super.onAdOpened();
		agent.loaded = false;
	}
}
