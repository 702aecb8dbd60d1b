/*
 * Handles the fallback banner agent started by BannerFirstListener. It is the last step, so a
 * failure is only passed to the base class and logged, with no further retry.
 */
package com.prisario.ads.core.loader;

import android.view.View;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;

final class BannerSecondListener extends AdEventListener {
    final BannerFirstListener firstListener;

    BannerSecondListener(BannerFirstListener firstListener, AdEventListener adEventListener) {
        super(adEventListener);
        this.firstListener = firstListener;
    }

    @Override
    public final void onFailed(String msg) {
        super.onFailed(msg);
        AdLog.debug("DefaultBannerLoader loadBannerAD second failed :" + msg);
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        AdLog.debug("DefaultBannerLoader loadBannerAD second succeed");
        // Shows the container through the first listener's group, the one hidden by
        // DefaultBannerLoader.loadBanner.
        firstListener.group.setVisibility(View.VISIBLE);
    }
}
