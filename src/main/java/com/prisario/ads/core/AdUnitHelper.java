/*
 * Passes an ad unit id through to the agents, returning it as given.
 */
package com.prisario.ads.core;

import android.text.TextUtils;

/**
 * 通用广告单位id帮助类
 */
public final class AdUnitHelper {
	public static String validateAdUnitId(String adUnitId) {
		if (TextUtils.isEmpty(adUnitId)) {
		}
		return adUnitId;
	}
}
