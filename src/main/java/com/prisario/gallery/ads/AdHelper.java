/*
 * Chooses and shows the app's ads: an entry interstitial or a gift wall on app opens, a gift
 * interstitial for features, and banners. showMainInterstitial and showInterstitial share the open
 * counter in SettingsPrefs and the pendingAd flag. The expected order is showMainInterstitial
 * first: it may skip the interstitial and leave the gift wall to the showInterstitial call that
 * follows. initAds has to configure AdManager before any of the show methods are used.
 */
package com.prisario.gallery.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.prisario.ads.AdConfig;
import com.prisario.ads.AdManager;
import com.prisario.ads.admob.AdmobProvider;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ad.strategy.RandomTrafficStrategy;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.photoeditor.model.ListenerHolder;
import com.lb.library.Logger;

public final class AdHelper
{
    /**
     * True when showMainInterstitial gave this open to the gift wall instead of an interstitial,
     * so the next showInterstitial shows it.
     */
    private static boolean pendingAd;

    public static void showInterstitial(Activity activity)
    {
        if (pendingAd)
        {
            AdManager.setLoader(null).showGiftWall(activity);
        } else if (!AdManager.setLoader(null).isInterstitialOpened() && AdManager.setLoader(null).isGiftAvailable())
        {
            // Move the open counter to the start of the next block of three
            int i = (3 * ((SettingsPrefs.getInstance().getPreferenceOpenCount() - 1) / 3 + 1)) + 1;
            // Example: a counter of 2 or 3 becomes 4, and 4 becomes 7. Each result satisfies (i -
            // 1) % 3 == 0, which is the test showMainInterstitial uses.
            SettingsPrefs.getInstance().setPreferenceOpenCount(i);
            AdManager.setLoader(null).showGiftWall(activity);
        }
        // Cleared on every path, so a pending gift wall is shown at most once.
        pendingAd = false;
    }

    public static void showMainInterstitial(final Activity activity, final Runnable runnable)
    {
        boolean bool = false;
        int i = SettingsPrefs.getInstance().getPreferenceOpenCount();
        // Opens 1, 4, 7 and so on go to the gift wall, but only when a gift is available;
        // otherwise they get the interstitial like any other open.
        if ((i - 1) % 3 == 0)
        {
            bool = AdManager.setLoader(null).isGiftAvailable();
        }
        pendingAd = bool;
        if (!bool)
        {
            AdManager.setLoader(new RandomTrafficStrategy().setMainSite("ADMOB_INTERSTITIAL_MAIN").addAdSite("ADMOB_INTERSTITIAL_MAINEXTRA", 50)).showEnterInterstitialAd(activity, runnable);
        } else
        {
            // The runnable runs at once with no ad, because the gift wall is left for
            // showInterstitial.
            runnable.run();
        }
        // The counter rises on every call, whichever branch ran, so the pattern repeats every
        // three opens.
        SettingsPrefs.getInstance().setPreferenceOpenCount(i + 1);
    }

    public static void initAds(Context context)
    {
        // Test mode follows Logger.enabled, so it switches with the logging flag.
        AdManager.setLoader(null).init(context, new AdConfig().enableBanner().enableAppWall().enablePreload().enableReward().enableSplash().disableExit().enableResume().enableOffline().addAdapter(new AdmobProvider().addBannerId("ADMOB_BANNER_MAIN", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addBannerId("ADMOB_BANNER_EXTRA", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addInterstitialId("ADMOB_INTERSTITIAL_MAIN", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addInterstitialId("ADMOB_INTERSTITIAL_MAINEXTRA", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addInterstitialId("ADMOB_INTERSTITIAL_EXIT", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addInterstitialId("ADMOB_INTERSTITIAL_EXITEXTRA", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addInterstitialId("ADMOB_INTERSTITIAL_FEATURE", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addInterstitialId("ADMOB_INTERSTITIAL_FEATUREEXTRA", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addRectId("ADMOB_RECT_MAIN", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").addNativeId("ADMOB_NATIVE_MAIN", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")).setTestMode(Logger.enabled));
        // Registers BannerCallback so that each view group reported through ListenerHolder
        // receives a banner.
        ListenerHolder.setListener(new BannerCallback());
        // Only the main entry interstitial is preloaded here.
        AdManager.setLoader(null).preloadAd("ADMOB_INTERSTITIAL_MAIN");
    }

    public static void showBanner(ViewGroup viewgroup, AdEventListener adeventlistener)
    {
        AdManager.setLoader(new RandomTrafficStrategy().setMainSite("ADMOB_BANNER_MAIN").addAdSite("ADMOB_BANNER_EXTRA", 70)).showBanner(viewgroup, adeventlistener);
    }

    public static void showFeatureInterstitial(Activity activity, Runnable runnable)
    {
        AdManager.setLoader(new RandomTrafficStrategy().setMainSite("ADMOB_INTERSTITIAL_FEATURE").addAdSite("ADMOB_INTERSTITIAL_FEATUREEXTRA", 50)).showGiftInterstitial(activity, runnable);
    }
}
