/*
 * Keeps the shared AdmobListener forwarding and adds two things: a failed load is logged with its
 * error code, and a successful load marks the owning banner agent as loaded.
 */
package com.prisario.ads.admob;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;

/**
 * admob banner广告回调
 */
final class AdmobBannerListener extends AdmobListener {
	final AdmobBannerAgent banner;

	AdmobBannerListener(AdmobBannerAgent banner, AdEventListener listener) {
		super(listener);
		this.banner = banner;
	}

	@Override
	public final void onAdFailedToLoad(int reason) {
		super.onAdFailedToLoad(reason);
		AdLog.debug("AdmobBannerAdAgent", "onAdFailedToLoad:" + reason);
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
		banner.loaded = true;
	}
}
