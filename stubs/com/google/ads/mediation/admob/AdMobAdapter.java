// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of the Google Mobile Ads SDK (an
// outside ad service). Only its class is used, as the key of the network extras of a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
