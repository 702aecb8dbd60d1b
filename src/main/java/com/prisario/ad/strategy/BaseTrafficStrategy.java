/*
 * Caches one ad loader per strategy. getAd builds it through the subclass hook for the requested
 * type and reuses it until a different type is asked for. The hooks read the main site and the
 * weighted sites set through the chainable setters.
 */
package com.prisario.ad.strategy;

import com.prisario.ads.core.loader.AdLoader;
import com.prisario.ads.core.loader.AdLoaderManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTrafficStrategy implements TrafficStrategy {
	
	protected String mainSite;
    protected final List adSites=new ArrayList(2);
    private AdLoader cachedAd;

    /**
     * A loader built earlier is kept even if the sites change later; only a request for another
     * type rebuilds it. Types 4 and 5, and any type outside 1 to 5, give null.
     */
    @Override
    public final AdLoader getAd(int adLoaderType, AdLoaderManager adLoaderManager){
        if (cachedAd!=null&&cachedAd.getType()!=adLoaderType) {
			cachedAd=null;
		}
        if (cachedAd!=null) {
			return cachedAd;
		}else{
			// 1: rect, 2: banner, 3: interstitial
			switch (adLoaderType) {
			case 3:
				cachedAd=buildInterstitialAd(adLoaderManager);
				break;
			case 2:
				cachedAd=buildBannerAd(adLoaderManager);
				break;
			case 1:
				cachedAd=buildRectAd(adLoaderManager);
				break;
			case 4: {
				// no loader is built for this type
				this.cachedAd=null;		
			}
			break;
			case 5: {
				// no loader is built for this type
				this.cachedAd=null;
			}
			break;
			}
		}
        return cachedAd;
    }

    protected abstract AdLoader buildRectAd(AdLoaderManager adLoaderManager);
    protected abstract AdLoader buildInterstitialAd(AdLoaderManager adLoaderManager);
    protected abstract AdLoader buildBannerAd(AdLoaderManager adLoaderManager);

    public final BaseTrafficStrategy setMainSite(String site){
    	this.mainSite = site;
    	return this;
    }
    
    public final BaseTrafficStrategy addAdSite(String adSiteId, int weight){
    	adSites.add(new WeightedSite(adSiteId, weight));
    	return this;
    }
}
