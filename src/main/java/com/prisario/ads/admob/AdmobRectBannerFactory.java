/*
 * Creates medium-rectangle banner agents (size type 1) for one configured unit id. Type 0 uses the
 * primary id, type 2 uses the fallback, and other types give null.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ads.core.agent.AdAgent;
import com.prisario.ads.core.agent.AgentFactory;

/**
 * admob rect banner 工厂类
 */
public final class AdmobRectBannerFactory implements AgentFactory {
	private String fallbackAdUnitId;

	private String adUnitId;
	private Context context;

	public AdmobRectBannerFactory(Context context, String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
		// Nothing else assigns this private field, so type 2 also yields null.
		this.fallbackAdUnitId = null;
	}

	@Override
	public final AdAgent createAgent(int type) {
		if (type == 0) {
			return new AdmobBannerAgent(context, adUnitId, 1);
		}
		if (type == 2 && fallbackAdUnitId != null) {
			return new AdmobBannerAgent(context, fallbackAdUnitId, 1);
		}
		return null;
	}
}
