/*
 * Builds multi-site loaders for rect, interstitial and banner ads by pairing a main-site loader
 * with weighted loaders for the extra sites, passing false as the last constructor flag. Each
 * builder looks up loaders in the manager by site id and logs any site it cannot use. The base
 * class caches the result.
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

public final class OrderTrafficStrategy extends BaseTrafficStrategy {
	
	private static final String LOG_TAG = "OrderTrafficStrategy";
	
	@Override
	protected final AdLoader buildRectAd(AdLoaderManager adLoaderManager) {
        // The main loader is passed on even when the manager has none for the main site; that case
        // is only logged.
        RectLoader mainLoader = adLoaderManager.getRectLoader(this.mainSite);
        if (mainLoader==null) {
			AdLog.log(LOG_TAG, "cannot find rect main ad site:"+this.mainSite);
		}
        // Extra sites keep the order they were added in. A site is dropped and logged if the
        // manager returns no loader for it or one whose type is not 1. Example: site A with weight
        // 3 and site B with weight 1, where B has no rect loader, give one item: A with weight 3.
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
        // The false flag is the only difference from the random strategy's builders.
        return new MultiRectLoader(mainLoader, weightedLoaders, false);
	}
	
    /**
     * Same steps as the rect builder, but using interstitial loaders and accepting only type 3.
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
        return new MultiInterstitialLoader(mainLoader, weightedLoaders, false);
    }

    /**
     * Same steps again for banner loaders, accepting only type 2.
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
        return new MultiBannerLoader(mainLoader, weightedLoaders, false);
    }

}
