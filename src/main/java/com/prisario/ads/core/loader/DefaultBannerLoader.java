/*
 * Loads a banner into a container with one fallback. It hides the group, then creates agent 0 from
 * the factory, attaches it and loads it. BannerFirstListener switches to agent 2 on failure and
 * shows the group on success.
 */
package com.prisario.ads.core.loader;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.agent.AgentFactory;
import com.prisario.ads.core.agent.BannerAgent;

public final class DefaultBannerLoader implements BannerLoader {
    AgentFactory adProvider;
    /**
     * Starts true, unlike the rect and interstitial loaders, so banners load before any setEnabled
     * call.
     */
    private boolean enabled = true;

    @Override
    public final int getType() {
        return 2;
    }

    public DefaultBannerLoader(AgentFactory adProvider) {
        this.adProvider = adProvider;
    }

    @Override
    public final void loadBanner(final ViewGroup group, final AdEventListener listener) {
        AdLog.debug("DefaultBannerLoader--> loadBannerAD first");
        // When disabled or given a null group, the listener gets no callback; this also ends a
        // MultiBannerLoader chain at this loader.
        if (this.enabled && group != null) {
            try {
                // The container stays hidden until an ad has loaded
                group.setVisibility(View.GONE);
                final BannerAgent bannerAd = (BannerAgent) this.adProvider.createAgent(0);
                bannerAd.setListener(new BannerFirstListener(this, listener, group, bannerAd, listener));
                bannerAd.attachTo(group);
                bannerAd.load();
            } catch (Exception e) {
                AdLog.error("DefaultBannerLoader loadBannerAD error : " + e.getMessage());
            }
        } else {
            AdLog.debug("DefaultBannerLoader loadBannerAD interrupt");
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
