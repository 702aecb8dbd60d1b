/*
 * Callback signalling that some work has finished, with no result passed.
 */
package com.prisario.commen.util;

public interface OnDoneCallback {
	public void onDone();
}
