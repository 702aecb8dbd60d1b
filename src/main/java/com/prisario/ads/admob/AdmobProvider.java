/*
 * Connects the AdMob configuration to the loader manager. initialize first copies the test device
 * ids and content rating into AdmobRequests. It then registers one loader for each configured
 * rect, banner and interstitial id, under that entry's key. getFirstPrimaryId and getFirstNativeId
 * return the value of one map entry, or an empty string when the map is empty.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ad.source.BaseAdConfig;
import com.prisario.ads.core.loader.AdLoaderManager;
import com.prisario.ads.core.loader.DefaultBannerLoader;
import com.prisario.ads.core.loader.DefaultInterstitialLoader;
import com.prisario.ads.core.loader.DefaultRectLoader;

import java.util.Iterator;
import java.util.Map;

/**
 * 全局广告提供者
 */
public final class AdmobProvider extends BaseAdConfig {

	/**
	 * Passed to AdmobRequests in initialize; while it is null, requests carry no content rating
	 * extra.
	 */
	private String contentRating;

	public final String getFirstPrimaryId() {
		// The loop body returns on its first pass. Which entry counts as first therefore depends
		// on the map's iteration order.
		for (Iterator iterator = appIds.entrySet().iterator(); iterator.hasNext();)
			return (java.lang.String) ((java.util.Map.Entry) iterator.next()).getValue();
		return "";
	}

	@Override
	public final void initialize(Context context, AdLoaderManager manager) {
		// These settings are static in AdmobRequests, so they apply to every request it builds
		// from now on.
		AdmobRequests.setTestDevices(extraIds);
		AdmobRequests.setContentRating(contentRating);
		for (Iterator iterator = rectIds.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry rectEntry = (Map.Entry) iterator.next();
			// Rect ids get factories that build medium-rectangle banners.
			AdmobRectBannerFactory rectFactory = new AdmobRectBannerFactory(context, (String) rectEntry.getValue());
			DefaultRectLoader rectLoader = new DefaultRectLoader(rectFactory);
			manager.putRectLoader((String) rectEntry.getKey(), rectLoader);
		}

		for (Iterator iterator1 = bannerIds.entrySet().iterator(); iterator1.hasNext();) {
			Map.Entry bannerEntry = (Map.Entry) iterator1.next();
			// Banner ids get factories that build smart banners.
			AdmobSmartBannerFactory bannerFactory = new AdmobSmartBannerFactory(context, (String) bannerEntry.getValue());
			DefaultBannerLoader bannerLoader = new DefaultBannerLoader(bannerFactory);
			manager.putBannerLoader((String) bannerEntry.getKey(), bannerLoader);
		}

		for (Iterator iterator2 = interstitialIds.entrySet().iterator(); iterator2.hasNext();) {
			Map.Entry interstitialEntry = (Map.Entry) iterator2.next();
			AdmobInterstitialFactory interstitialFactory = new AdmobInterstitialFactory(context, (String) interstitialEntry.getValue());
			DefaultInterstitialLoader interstitialLoader = new DefaultInterstitialLoader(interstitialFactory);
			manager.putInterstitialLoader((String) interstitialEntry.getKey(), interstitialLoader);
		}
	}

	public final String getFirstNativeId() {
		// As in getFirstPrimaryId, only the first entry in iteration order is ever read.
		for (Iterator iterator = nativeIds.entrySet().iterator(); iterator.hasNext();)
			return (java.lang.String) ((java.util.Map.Entry) iterator.next()).getValue();
		return "";
	}

	@Override
	public final String getName() {
		return "ADMOB";
	}
}
