/*
 * Holds the ad settings that AdManager.init, the close callback and the rating dialog read:
 * per-format enable flags, timing values, and ad provider adapters keyed by name. Setter methods
 * return the same object so calls can be chained, and the finished config is handed to init once.
 */
package com.prisario.ads;

import com.prisario.ad.source.AdProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用广告SDK前首先创建config对象
 * 接着调用{@link AdManager#init(Context, AdConfig)} 方法进行初始化
 * AdConfig 为流水式，使用的过程中返回值为其本身
 */
public final class AdConfig {

    /**
     * Adapters keyed by AdProvider.getName(), so adding a second adapter with the same name
     * replaces the first; AdManager.init looks up the one named "ADMOB" and casts it to
     * AdmobProvider.
     */
    private Map adapters = new HashMap<>();

    /**
     * In AdManager.init this flag gates both the native provider's offline mode and whether the ad
     * unit is enabled.
     */
    private boolean bannerEnabled = true;

    private boolean nativeEnabled = true;

    private boolean offlineEnabled = true;

    private boolean rateEnabled = true;

    private boolean interstitialEnabled = true;

    /**
     * When false, AdCloseCallback resets every cached loader after the rate-or-ad flow closes.
     */
    private boolean rewardEnabled = true;

    private boolean splashEnabled = true;

    private boolean exitEnabled = true;

    private int maxRetries = 2000;

    /**
     * Milliseconds ExitInterstitialListener waits after an exit ad closes before the cover dialog
     * is removed and the callback runs.
     */
    private int timeoutMillis = 2000;

    private boolean appWallEnabled = false;

    private boolean preloadEnabled = false;

    /**
     * Chooses the log level in AdManager.init: 1 when true, 3 otherwise.
     */
    private boolean testMode;

    private boolean silentMode = false;

    /**
     * Gates the rect ad in showAdOrRateDialog and the exit interstitial tried after the rating
     * dialog is closed.
     */
    private boolean backPressAdEnabled = true;

    /**
     * Chance from 0 to 1 that showAdOrRateDialog picks the rating dialog when rating is allowed;
     * the test is nextInt(100) < adFrequency * 100, so 1 always passes and 0.3 passes for draws 0
     * to 29.
     */
    private float adFrequency = 1f;

    /**
     * When true, AdCloseCallback clears interstitialOpened and restores canShow after dismissing
     * the dialogs.
     */
    private boolean pauseOnLaunch = false;

    /**
     * RateGiftDialog reads this to pick its alternate layout, background and star drawable.
     */
    private boolean autoLoad;

    /**
     * Passed to the native ad provider during init.
     */
    private int frequencyCap = 1;

    private boolean resumeEnabled = true;

    private int minIntervalMillis = 500;

    /**
     * Returns the map's live values view, so adapters added later also appear in it.
     */
    public final Collection getAdapters() {
        return adapters.values();
    }

    public final AdConfig addAdapter(AdProvider adapter) {
        adapters.put(adapter.getName(), adapter);
        return this;
    }


    public final int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Returns null when no adapter was added under that name.
     */
    public final AdProvider getAdapter(String name) {
        return (AdProvider) adapters.get(name);
    }

    public final boolean getBannerEnabled() {
        return bannerEnabled;
    }

    public final AdConfig enableBanner() {
        this.bannerEnabled = true;
        return this;
    }

    public final boolean getNativeEnabled() {
        return nativeEnabled;
    }

    public final boolean getPreloadEnabled() {
        return preloadEnabled;
    }

    public final AdConfig enablePreload() {
        this.preloadEnabled = true;
        return this;
    }

    public final boolean getRewardEnabled() {
        return rewardEnabled;
    }


    public final AdConfig setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public final boolean getTestMode() {
        return testMode;
    }

    public final AdConfig enableReward() {
        rewardEnabled = true;
        return this;
    }

    public final AdConfig disableExit() {
        exitEnabled = false;
        return this;
    }

    public final boolean getExitEnabled() {
        return exitEnabled;
    }

    public final boolean getAutoLoad() {
        return autoLoad;
    }

    public final float getAdFrequency() {
        return adFrequency;
    }

    public final boolean getInterstitialEnabled() {
        return interstitialEnabled;
    }

    public final boolean getAppWallEnabled() {
        return appWallEnabled;
    }

    public final AdConfig enableAppWall() {
        this.appWallEnabled = true;
        return this;
    }

    public final boolean getPauseOnLaunch() {
        return pauseOnLaunch;
    }

    public final boolean getSplashEnabled() {
        return splashEnabled;
    }

    public final AdConfig enableSplash() {
        this.splashEnabled = true;
        return this;
    }

    public final boolean getBackPressAdEnabled() {
        return backPressAdEnabled;
    }

    public final AdConfig enableOffline() {
        this.offlineEnabled = true;
        return this;
    }

    public final boolean getOfflineEnabled() {
        return offlineEnabled;
    }

    public final boolean getRateEnabled() {
        return rateEnabled;
    }

    public final int getFrequencyCap() {
        return frequencyCap;
    }

    public final boolean getResumeEnabled() {
        return resumeEnabled;
    }

    public final AdConfig enableResume() {
        this.resumeEnabled = true;
        return this;
    }
}
