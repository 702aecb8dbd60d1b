/*
 * Creates smart-banner agents (size type 0) for one configured unit id. Type 0 uses the primary
 * id, type 2 uses the fallback, and any other type gives null.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ads.core.agent.AdAgent;
import com.prisario.ads.core.agent.AgentFactory;

/**
 * admob smart banner 工厂类
 */
public final class AdmobSmartBannerFactory implements AgentFactory {
	private String fallbackAdUnitId;

	private String adUnitId;

	private Context context;

	public AdmobSmartBannerFactory(Context context, String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
		// Nothing else assigns this private field, so type 2 falls through to null.
		this.fallbackAdUnitId = null;
	}

	@Override
	public final AdAgent createAgent(int type) {
		if (type == 0) {
			return new AdmobBannerAgent(context, this.adUnitId, 0);
		}

		if ((type == 2) && (this.fallbackAdUnitId != null)) {
			return new AdmobBannerAgent(context, this.fallbackAdUnitId, 0);
		}

		return null;
	}
}
