// Stand-in for com.google.android.gms.ads.InterstitialAd of the Google Mobile Ads SDK (an outside
// ad service). No network: every load ends in "no fill" reported to the listener, so the ad is
// never loaded and show() opens nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Reports "no fill" on the main thread, as the SDK reports its results. */
    public void loadAd(AdRequest request) {
        // No ad unit id check; the SDK's loadAd throws IllegalStateException when none was set.
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Nothing is ever loaded, so there is nothing to show (the SDK ignores show() then too). */
    public void show() {
    }
}
