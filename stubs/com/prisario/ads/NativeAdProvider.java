// Stand-in for the app's native-ad provider, which fetched native ads from the Google Mobile Ads
// SDK (an outside ad service). No network: nothing is fetched and getNativeAd has no ad to give.
package com.prisario.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdView;

public final class NativeAdProvider {
    private boolean offlineEnabled;
    private boolean resumeEnabled;
    private int frequencyCap;

    public NativeAdProvider(Context context, String nativeAdUnitId) {
    }

    public final void setOfflineEnabled(boolean enabled) {
        this.offlineEnabled = enabled;
    }

    public final void setResumeEnabled(boolean enabled) {
        this.resumeEnabled = enabled;
    }

    public final void setFrequencyCap(int cap) {
        this.frequencyCap = cap;
    }

    /** Nothing to start: no ad is requested. */
    public final void start() {
    }

    /** No native ad is ever available. */
    public final NativeAdView getNativeAd(int index, int startIndex) {
        return null;
    }
}
