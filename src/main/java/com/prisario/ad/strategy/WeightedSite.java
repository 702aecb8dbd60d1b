/*
 * Immutable pair of an ad site id and an integer weight; the constructor applies no checks to
 * either.
 */
package com.prisario.ad.strategy;

public final class WeightedSite {
	
	private String siteId;
	private int weight;
	
	public WeightedSite(String siteId, int weight){
		this.siteId = siteId;
		this.weight = weight;
	}
	
	public final String getSiteId(){
		return this.siteId;
	}
	
	public final int getWeight(){
		return this.weight;
	}

}
