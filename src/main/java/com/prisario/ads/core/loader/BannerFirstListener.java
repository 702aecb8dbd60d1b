/*
 * Handles the outcome of the first banner agent started by DefaultBannerLoader.loadBanner. On
 * success it shows the container that was hidden before loading. On failure it asks the loader's
 * factory for agent 2 and, if one is given, moves the load to it under a BannerSecondListener. The
 * failure is reported through the base class only when no such agent exists.
 */
package com.prisario.ads.core.loader;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.agent.BannerAgent;

final class BannerFirstListener extends AdEventListener {
    final DefaultBannerLoader loader;
    final ViewGroup group;
    final BannerAgent bannerAd;
    final AdEventListener listener;

    BannerFirstListener(DefaultBannerLoader loader, AdEventListener adEventListener, ViewGroup group, BannerAgent bannerAd, AdEventListener listener) {
        super(adEventListener);
        this.loader = loader;
        this.group = group;
        this.bannerAd = bannerAd;
        this.listener = listener;
    }

    @Override
    public final void onFailed(String code) {
        AdLog.debug("DefaultBannerLoader loadBannerAD first failed :" + code);
        // Fall back to the secondary agent before reporting the failure
        final BannerAgent bannerAgent = (BannerAgent) loader.adProvider.createAgent(2);
        if (bannerAgent != null) {
            AdLog.debug("DefaultBannerLoader loadBannerAD second");
            // Detaches the failed first agent so its later events no longer reach this listener.
            bannerAd.setListener((AdEventListener) null);
            bannerAgent.setListener(new BannerSecondListener(this, listener));
            // The fallback goes into the same group, which stays hidden until it loads.
            bannerAgent.attachTo(group);
            bannerAgent.load();
            return;
        }
        AdLog.debug("DefaultBannerLoader loadBannerAD no second");
        super.onFailed(code);
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        AdLog.debug("DefaultBannerLoader loadBannerAD first succeed");
        // Undoes the GONE set in DefaultBannerLoader.loadBanner.
        group.setVisibility(View.VISIBLE);
    }
}
