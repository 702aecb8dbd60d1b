/*
 * Wraps one AdMob AdView as a banner agent. The constructor fixes its unit id and size, attachTo
 * moves the view into a container, and load requests an ad using the shared settings in
 * AdmobRequests. The loaded flag is cleared at the start of each load and set by
 * AdmobBannerListener when the SDK reports success, so isLoaded reflects only the latest request,
 * while isLoading asks the view itself.
 */
package com.prisario.ads.admob;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.AdUnitHelper;
import com.prisario.ads.core.agent.BannerAgent;

/**
 * admob banner广告代理
 */
public final class AdmobBannerAgent extends BannerAgent {
	private final AdView adView;
	/**
	 * Package-private so AdmobBannerListener can set it in onAdLoaded.
	 */
	boolean loaded;

	/**
	 * @param adUnitId
	 *            admob 广告方位id
	 * @param type
	 *            类型 0=smart banner ,1=Rectangle
	 */
	public AdmobBannerAgent(Context context, String adUnitId, int type) {
		adView = new AdView(context);
		adView.setAdUnitId(AdUnitHelper.validateAdUnitId(adUnitId));
		// Any type other than 0 gives a medium rectangle, so 1 and 5 behave the same.
		adView.setAdSize(type == 0 ? AdSize.SMART_BANNER : AdSize.MEDIUM_RECTANGLE);
	}

	@Override
	public final void attachTo(ViewGroup viewGroup) {
		if (viewGroup != null) {
			viewGroup.removeAllViews();
			// A View can have only one parent, so it is detached from its old container first;
			// otherwise addView would throw.
			if (adView.getParent() != null)
				((ViewGroup) adView.getParent()).removeView(adView);
			viewGroup.addView(adView);
		}
	}

	@Override
	public final void setListener(AdEventListener listener) {
		AdListener adListener = new AdmobBannerListener(this, listener);
		adView.setAdListener(adListener);
	}

	@Override
	public final boolean isLoaded() {
		return loaded;
	}

	@Override
	public final boolean isLoading() {
		return adView.isLoading();
	}

	@Override
	public final void load() {
		// A call while a request is in flight is ignored and only logged.
		if (!adView.isLoading()) {
			AdLog.print("AdmobBannerAdAgent->loadAd");
			loaded = false;
			long time = SystemClock.elapsedRealtime();
			adView.loadAd(AdmobRequests.buildRequest());
			// Measures only the time spent inside the loadAd call, not the time until the ad
			// arrives.
			AdLog.debug("AdmobBannerAdAgent", "loadAd:" + (SystemClock.elapsedRealtime() - time));
		} else {
			AdLog.print("AdmobBannerAdAgent->loadAd canceled");
		}
	}

	@Override
	public final View getView() {
		return adView;
	}
}
