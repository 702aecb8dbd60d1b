// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (an outside ad
// service). Same callbacks with empty bodies; subclasses override what they need.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
