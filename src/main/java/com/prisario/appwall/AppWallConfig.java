/*
 * Mutable option holder whose enable methods set a flag and return this, so calls can be chained.
 * build returns the same object, not a copy.
 */
package com.prisario.appwall;

/**
 * Options for AppWallManager.init, set builder style.
 */
public final class AppWallConfig {
	/**
	 * Both flags default to false, so without them init neither loads nor preloads.
	 */
	private boolean autoLoad;
	private boolean preload;

	/**
	 * Loads the cached gifts and checks the server as soon as init runs.
	 */
	public AppWallConfig enableAutoLoad() {
		autoLoad = true;
		return this;
	}

	/**
	 * Downloads the gifts' posters after each list update, not only their icons.
	 */
	public AppWallConfig enablePreload() {
		preload = true;
		return this;
	}

	public AppWallConfig build() {
		return this;
	}

	public boolean isAutoLoadEnabled() {
		return autoLoad;
	}

	public boolean isPreloadEnabled() {
		return preload;
	}
}
