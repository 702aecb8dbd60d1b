/*
 * Mutable pair of base URLs plus an apk-link flag. The URL getters append fixed file names to
 * whichever base is currently primary or secondary. Bases must end in a slash, which
 * loadServerConfig ensures; otherwise the file name would be glued onto the last path segment.
 */
package com.prisario.appwall;

/**
 * Base URLs of the two gift servers; each serves "config.xml" (version info) and "gifts.xml"
 * (gift data) under its base, with image paths relative to it.
 */
public final class ServerConfig {
	private String primaryBaseUrl;
	private String secondaryBaseUrl;
	private final boolean httpApk;

	public ServerConfig(String primaryBaseUrl, String secondaryBaseUrl, boolean httpApk) {
		this.primaryBaseUrl = primaryBaseUrl;
		this.secondaryBaseUrl = secondaryBaseUrl;
		this.httpApk = httpApk;
	}

	public String getPrimaryBaseUrl() {
		return primaryBaseUrl;
	}

	public String getSecondaryBaseUrl() {
		return secondaryBaseUrl;
	}

	public String getPrimaryDataUrl() {
		return primaryBaseUrl + "gifts.xml";
	}

	public String getSecondaryDataUrl() {
		return secondaryBaseUrl + "gifts.xml";
	}

	public String getPrimaryVersionUrl() {
		return primaryBaseUrl + "config.xml";
	}

	public String getSecondaryVersionUrl() {
		return secondaryBaseUrl + "config.xml";
	}

	/**
	 * True when gifts link to apk files on the gift server, false for market links.
	 */
	public boolean isHttpApk() {
		return httpApk;
	}

	/**
	 * Exchanges the two bases, so all four URL getters switch servers together. When both bases
	 * are the same, nothing changes.
	 */
	public void swapUrls() {
		String primary = primaryBaseUrl;
		primaryBaseUrl = secondaryBaseUrl;
		secondaryBaseUrl = primary;
	}
}
