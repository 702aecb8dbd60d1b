/*
 * Plain holder for one transfer's url with its downloaded and total counts; the setters store
 * values as given, without checks.
 */
package com.prisario.appwall.model;

public final class TransferRecord {

	private long downloaded;
	private long total;
	private String url;

	public final String getUrl() {
		return url;
	}

	public final void setDownloaded(long down) {
		downloaded = down;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final long getDownloaded() {
		return downloaded;
	}

	public final void setTotal(long total) {
		this.total = total;
	}

	public final long getTotal() {
		return total;
	}

}
