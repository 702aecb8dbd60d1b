/*
 * Callback that delivers a finished Bitmap through its single onDone method.
 */
package com.prisario.commen.util;

import android.graphics.Bitmap;

public interface OnDoneBitmapCallback {
	public void onDone(Bitmap bitmap);
}
