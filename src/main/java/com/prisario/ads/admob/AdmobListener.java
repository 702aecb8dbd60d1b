/*
 * Adapts the SDK's AdListener to the library's AdEventListener by forwarding close, load, open and
 * failure events. A null listener turns each callback into a no-op. A load failure becomes a
 * message carrying the numeric error code. Subclasses call super to keep this forwarding.
 */
package com.prisario.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.prisario.ads.core.AdEventListener;

/**
* admob广告回调
*/
public class AdmobListener extends AdListener {
	private AdEventListener listener;

	public AdmobListener(AdEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAdClosed() {
		if (listener != null)
			listener.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int reason) {
		if (listener != null)
			listener.onAdFailed("Admob failed to load, error code is " + reason);
	}

	@Override
	public void onAdLoaded() {
		if (listener != null)
			listener.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		if (listener != null)
			listener.onAdOpened();
	}
}
