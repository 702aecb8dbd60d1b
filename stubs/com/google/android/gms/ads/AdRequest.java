// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (an outside ad
// service). The request is built but never sent anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    /** The SDK's code for "the request succeeded but no ad was returned". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Argument dropped here; the SDK's builder keeps test devices in its request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
