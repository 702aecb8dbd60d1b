/*
 * Builds the same multi-site rect, interstitial and banner loaders as the order strategy, but with
 * true as the final constructor flag instead of false. Each builder resolves the main site and
 * every weighted site through the loader manager and returns one combined loader, which the base
 * class caches per type.
 */
package com.prisario.ad.strategy;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.WeightedItem;
import com.prisario.ads.core.loader.AdLoader;
import com.prisario.ads.core.loader.AdLoaderManager;
import com.prisario.ads.core.loader.BannerLoader;
import com.prisario.ads.core.loader.InterstitialLoader;
import com.prisario.ads.core.loader.MultiBannerLoader;
import com.prisario.ads.core.loader.MultiInterstitialLoader;
import com.prisario.ads.core.loader.MultiRectLoader;
import com.prisario.ads.core.loader.RectLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RandomTrafficStrategy extends BaseTrafficStrategy {
	
	private static final String LOG_TAG = "RandomTrafficStrategy";
	
    @Override
    protected final AdLoader buildRectAd(AdLoaderManager adLoaderManager){
        // A missing main loader is logged, but null is still handed to the combined loader.
        RectLoader mainLoader=adLoaderManager.getRectLoader(this.mainSite);
        if (mainLoader==null) {
			AdLog.log(LOG_TAG, "cannot find rect main ad site:"+this.mainSite);
		}
        // The list is sized to the site count. Only sites whose rect loader exists and reports
        // type 1 are wrapped with their weight, in the order they were added; the others are
        // logged and skipped. Example: three sites where one has no loader yield a two-item list.
        List weightedLoaders=new ArrayList(this.adSites.size());
        for (Iterator<WeightedSite> iterator = this.adSites.iterator(); iterator.hasNext();) {
        	WeightedSite tempSite=iterator.next();
            RectLoader rectLoader = adLoaderManager.getRectLoader(tempSite.getSiteId());
			if (rectLoader != null && rectLoader.getType() == 1) {
				weightedLoaders.add(new WeightedItem(rectLoader, tempSite.getWeight()));
			} else {
				AdLog.log(LOG_TAG, "cannot find rect ad site:" + tempSite.getSiteId());
			}
		}
        // True here is what separates this builder from the order strategy's.
        return new MultiRectLoader(mainLoader, weightedLoaders, true);
    }
	
    /**
     * Mirrors the rect builder with interstitial loaders, keeping only those of type 3.
     */
    @Override
    protected final AdLoader buildInterstitialAd(AdLoaderManager adLoaderManager){
        InterstitialLoader mainLoader=adLoaderManager.getInterstitialLoader(this.mainSite);
        if (mainLoader==null) {
			AdLog.log(LOG_TAG, "cannot find interstitial main ad site:"+this.mainSite);
		}
        List weightedLoaders=new ArrayList(this.adSites.size());
        for (Iterator<WeightedSite> iterator = this.adSites.iterator(); iterator.hasNext();) {
        	WeightedSite tempSite=iterator.next();
            InterstitialLoader interstitialLoader = adLoaderManager.getInterstitialLoader(tempSite.getSiteId());
			if (interstitialLoader != null && interstitialLoader.getType() == 3) {
				weightedLoaders.add(new WeightedItem(interstitialLoader, tempSite.getWeight()));
			} else {
				AdLog.log(LOG_TAG, "cannot find interstitial ad site:" + tempSite.getSiteId());
			}
		}
        return new MultiInterstitialLoader(mainLoader, weightedLoaders, true);
    }

    /**
     * Mirrors the rect builder with banner loaders, keeping only those of type 2.
     */
    @Override
    protected final AdLoader buildBannerAd(AdLoaderManager adLoaderManager){
        BannerLoader mainLoader=adLoaderManager.getBannerLoader(this.mainSite);
        if (mainLoader==null) {
			AdLog.log(LOG_TAG, "cannot find banner main ad site:"+this.mainSite);
		}
        List weightedLoaders=new ArrayList(this.adSites.size());
        for (Iterator<WeightedSite> iterator = this.adSites.iterator(); iterator.hasNext();) {
        	WeightedSite tempSite=iterator.next();
            BannerLoader bannerLoader = adLoaderManager.getBannerLoader(tempSite.getSiteId());
			if (bannerLoader != null && bannerLoader.getType() == 2) {
				weightedLoaders.add(new WeightedItem(bannerLoader, tempSite.getWeight()));
			} else {
				AdLog.log(LOG_TAG, "cannot find banner ad site:" + tempSite.getSiteId());
			}
		}
        return new MultiBannerLoader(mainLoader, weightedLoaders, true);
    }

}
