/*
 * Extends the agent contract with show, which displays a loaded full-screen ad.
 */
package com.prisario.ads.core.agent;

/**
 * 插屏广告代理抽象
 */
public abstract class InterstitialAgent implements AdAgent
{
	public abstract void show();
}
