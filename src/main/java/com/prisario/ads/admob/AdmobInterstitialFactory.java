/*
 * Creates interstitial agents for one configured unit id. Type 0 uses the primary id, type 2 uses
 * the fallback id, and any other type gives null.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ads.core.agent.AdAgent;
import com.prisario.ads.core.agent.AgentFactory;

/**
 * admob 插屏 工厂类
 */
public final class AdmobInterstitialFactory implements AgentFactory {
	private String fallbackAdUnitId;

	private String adUnitId;

	private Context context;

	public AdmobInterstitialFactory(Context context, String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
		// Nothing else assigns this private field, so type 2 also returns null.
		this.fallbackAdUnitId = null;
	}

	@Override
	public final AdAgent createAgent(int type) {
		if (type == 0) {
			return new AdmobInterstitialAgent(context, adUnitId);
		}
		if (type == 2 && fallbackAdUnitId != null) {
			return new AdmobInterstitialAgent(context, fallbackAdUnitId);
		}
		return null;
	}

}
