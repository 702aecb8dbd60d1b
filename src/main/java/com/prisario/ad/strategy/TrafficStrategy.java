/*
 * Single-method contract that returns an ad loader for a numeric type from a loader manager.
 */
package com.prisario.ad.strategy;

import com.prisario.ads.core.loader.AdLoader;
import com.prisario.ads.core.loader.AdLoaderManager;

public interface TrafficStrategy {
	AdLoader getAd(int adLoaderType, AdLoaderManager adLoaderManager);
}
