/*
 * Abstract, chainable registry of ad ids keyed by site id, with one map per ad kind plus app ids.
 * Subclasses implement the provider contract and read these protected collections.
 */
package com.prisario.ad.source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdConfig implements AdProvider {

	protected final Map appIds=new HashMap();
    protected final Map interstitialIds=new HashMap();
    protected final Map bannerIds=new HashMap();
    protected final Map rectIds=new HashMap();
    protected final Map nativeIds=new HashMap();
    protected final List extraIds=new ArrayList();
    
    /**
     * Each add method stores the id under its site id, so a second call for the same site replaces
     * the earlier id. Each returns this so calls can be chained.
     */
    public final BaseAdConfig addAppId(String siteId, String appId){
    	this.appIds.put(siteId, appId);
    	return this;
    }
    
    public final BaseAdConfig addInterstitialId(String siteId, String adId){
    	this.interstitialIds.put(siteId, adId);
    	return this;
    }
    public final BaseAdConfig addBannerId(String siteId, String adId){
    	this.bannerIds.put(siteId, adId);
    	return this;
    }
    
    public final BaseAdConfig addRectId(String siteId, String adId){
    	this.rectIds.put(siteId, adId);
    	return this;
    }

    public final BaseAdConfig addNativeId(String siteId, String adId){
    	this.nativeIds.put(siteId, adId);
    	return this;
    }

}
