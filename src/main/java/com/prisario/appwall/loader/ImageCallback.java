/*
 * Stages of one image request: onPrepare first, onLoading when the request must wait, then
 * onLoaded or onFailed.
 */
package com.prisario.appwall.loader;

import android.graphics.Bitmap;

public interface ImageCallback {

	public abstract void onLoaded(String url, Bitmap bitmap);

	public abstract void onFailed(String url);

	public abstract void onLoading();

	public abstract void onPrepare(String url);
}
