package com.prisario.ads.core.agent;

import com.prisario.ads.core.AdEventListener;

/**
 * 广告代理接口
 */
public interface AdAgent {
	/**
	 * 设置回调事件
	 */
	void setListener(AdEventListener adEventListener);

	/**
	 * 广告是否load结束
	 */
	boolean isLoaded();

	/**
	 * 广告是否正在load
	 */
	boolean isLoading();

	//加载广告

	void load();
}
