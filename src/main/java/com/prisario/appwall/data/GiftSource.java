/*
 * Receives package install and removal events and refresh requests.
 */
package com.prisario.appwall.data;

public abstract interface GiftSource {
	public abstract void setPackageInstalled(String paramString, boolean paramBoolean);

	public abstract void refresh();
}
