// Stand-in for the native-ad container of the app maker's ad SDK (com.prisario.adv, an outside ad
// service over the Google Mobile Ads SDK): a plain frame that never gets an ad, so its listener
// hears "no ad" (null) at once and the player keeps its ad area hidden.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAdView;

public class NativeAdsContainer extends FrameLayout {
    public interface AdsListener {
        void onAdChanged(NativeAdView adView);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdsListener(AdsListener listener) {
        listener.onAdChanged(null);
    }

    public void pause() {
    }

    public void resume() {
    }
}
