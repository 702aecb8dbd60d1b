// Stand-in for com.google.android.gms.ads.formats.NativeAdView of the Google Mobile Ads SDK (an
// outside ad service). Only the type is used; no native ad is ever made.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
