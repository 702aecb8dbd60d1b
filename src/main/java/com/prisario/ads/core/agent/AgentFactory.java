/*
 * Creates an ad agent for an integer type code, or returns null.
 */
package com.prisario.ads.core.agent;

/**
 * 广告代理工厂接口
 */
public interface AgentFactory {

	AdAgent createAgent(int type);
}
