/*
 * Holds process-wide settings shared by every AdMob agent and turns them into an AdRequest. Each
 * stored test device id is added to the request. When a content rating is set, it is passed as the
 * max_ad_content_rating network extra. AdmobProvider.initialize sets both values.
 */
package com.prisario.ads.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* admob广告加载信息
*/
public final class AdmobRequests {
	private static final List testDeviceIds = new ArrayList();
	private static String contentRating;

	//创建广告加载请求
	public static AdRequest buildRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (!testDeviceIds.isEmpty()) {
			for (Iterator iterator = testDeviceIds.iterator(); iterator.hasNext();)
				builder.addTestDevice((String) iterator.next());
		}
		if (contentRating != null) {
			Bundle bundle = new Bundle();
			bundle.putString("max_ad_content_rating", contentRating);
			builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
		}
		return builder.build();
	}

	public static void setContentRating(String contentRating) {
		AdmobRequests.contentRating = contentRating;
	}

	public static void setTestDevices(List testDevices) {
		testDeviceIds.clear();
		// Replaces the list rather than appending, so repeated initialization does not accumulate
		// ids.
		testDeviceIds.addAll(testDevices);
	}
}
