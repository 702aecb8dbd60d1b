/*
 * Singleton that drives ad display: init reads an AdConfig once, sets up a main-thread handler,
 * rate statistics and the loader cache, and starts the native provider. Each show call consumes a
 * TrafficStrategy that the caller first passes through the static setLoader, which returns the
 * instance; the show method asks that strategy for a loader of a numbered kind from the cache (1
 * rect, 2 banner, 3 interstitial, as the casts show) and then clears it. The flags pendingShow,
 * canShow and interstitialOpened are package-private and shared with the listener and timeout
 * classes, which flip them as ads open, close or time out.
 */
package com.prisario.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAdView;
import com.prisario.ad.strategy.TrafficStrategy;
import com.prisario.ads.admob.AdmobProvider;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.agent.BannerAgent;
import com.prisario.ads.core.agent.InterstitialAgent;
import com.prisario.ads.core.gift.GiftAdPicker;
import com.prisario.ads.core.loader.AdLoader;
import com.prisario.ads.core.loader.AdLoaderManager;
import com.prisario.ads.core.loader.BannerLoader;
import com.prisario.ads.core.loader.InterstitialLoader;
import com.prisario.ads.core.loader.RectLoader;
import com.prisario.appwall.AppWallManager;
import com.lb.library.ActivityTracker;

import java.util.Random;

/**
 * 广告管理类,处理{@link AdConfig}中的配置
 * 包含广告的初始化,配置,加载,显示
 * 使用广告SDK前,首先调用{@link #init(Context, AdConfig)}
 */
public class AdManager {
    /**
     * Loader cache configured once in init; AdCloseCallback resets it when rewards are disabled.
     */
    final AdLoaderManager adCache;
    /**
     * Set before the rest of init runs, so any later init call returns at once and its config is
     * ignored.
     */
    private volatile boolean initialized;
    private static AdManager instance;
    private NativeAdProvider adProvider;
    private AdUnit adUnit;
    /**
     * Strategy stored by setLoader and consumed by the next show call; every show path reads it
     * and sets it back to null, so each show needs its own setLoader call.
     */
    private TrafficStrategy pendingLoader;
    /**
     * True from the moment an enter or gift interstitial is shown until its listener sees it open;
     * the 3000 ms timeout tasks run the callback only while it is still true.
     */
    boolean pendingShow;
    boolean canShow = true;
    /**
     * True only on the first launch, where it makes showAdOrRateDialog skip the random frequency
     * draw.
     */
    private boolean forceShow = false;
    Handler handler;
    boolean interstitialOpened = false;
    AdConfig config = new AdConfig();

    /**
     * Creates the instance on first use; the second null check inside the lock keeps two threads
     * that both saw null from creating two instances.
     */
    private static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private AdManager() {
        adCache = new AdLoaderManager();
    }

    /**
     * Must follow init, because adProvider is only assigned there.
     */
    public final NativeAdView getNativeAd(int index, int startIndex) {
        return adProvider.getNativeAd(index, startIndex);
    }

    public final AdConfig getConfig() {
        return config;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  配置
     */
    public final void init(Context context, AdConfig config) {
        if (initialized) {
            return;
        }
        initialized = true;
        // A null config falls back to a default AdConfig.
        this.config = config == null ? new AdConfig() : config;
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ActivityTracker.getInstance().init((Application) appContext);
        }
        // Handler on the main looper, so the timeout tasks posted through it run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        AdLog.setLevel(this.config.getTestMode() ? 1 : 3);
        RateStatistics.getInstance().init(appContext);
        // The first-launch mark is recorded only on the launch that reported itself as first.
        forceShow = RateStatistics.getInstance().isFirstLaunch();
        if (this.forceShow) {
            RateStatistics.getInstance().recordFirstLaunch();
        }
        this.adCache.applyConfig(appContext, this.config, this.forceShow);
        // Requires an adapter registered under "ADMOB"; without one the cast yields null and the
        // next line throws.
        AdmobProvider admobUnit = (AdmobProvider) this.config.getAdapter("ADMOB");
        this.adProvider = new NativeAdProvider(appContext, admobUnit.getFirstNativeId());
        this.adUnit = new AdUnit(admobUnit.getFirstPrimaryId());
        // The banner flag gates both offline mode on the provider and whether the ad unit is
        // enabled.
        boolean nativeEnabled = this.config.getBannerEnabled();
        this.adProvider.setOfflineEnabled(nativeEnabled && this.config.getOfflineEnabled());
        this.adProvider.setResumeEnabled(this.config.getResumeEnabled());
        this.adProvider.setFrequencyCap(this.config.getFrequencyCap());
        this.adProvider.start();
        this.adUnit.setEnabled(nativeEnabled && this.config.getRateEnabled());
    }

    /**
     * 显示Banner
     *
     * @param container 承接Banner的广告容器
     * @param listener  监听
     */
    public final void showBanner(ViewGroup container, AdEventListener listener) {
        // A null container returns silently and the listener is never called.
        if (container == null) {
            return;
        }
        BannerLoader loader;
        if (this.pendingLoader == null) {
            AdLog.log("AdvManager", "you donot call with() before showBannerAdv()");
            return;
        }
        // Kind 2 is cast to BannerLoader; the strategy is cleared before loading, so the next show
        // needs a fresh setLoader.
        loader = (BannerLoader) this.pendingLoader.getAd(2, this.adCache);
        this.pendingLoader = null;
        loader.loadBanner(container, listener);
    }

    public final void preloadAd(String... ids) {
        adCache.preload(ids);
    }

    /**
     * 显示进入时的插页广告
     *
     * @param activity 当前的应用
     * @param callback 显示完成后的事件
     * @return boolean 是否显示成功
     */
    public final boolean showEnterInterstitialAd(Activity activity, Runnable callback) {
        return this.showEnterInterstitial(activity, true, callback);
    }

    /**
     * 显示插页广告
     *
     * @param activity       当前的应用
     * @param finishActivity 广告打开后是否结束当前的应用
     * @param callback       显示完成后的事件
     * @return 是否显示成功
     */
    private boolean showEnterInterstitial(Activity activity, boolean finishActivity, Runnable callback) {
        // On each failure path the callback runs straight away and false is returned, so the
        // caller continues without an ad.
        if (this.pendingLoader == null) {
            AdLog.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
            callback.run();
            return false;
        }
        InterstitialLoader loader = (InterstitialLoader) this.pendingLoader.getAd(3, this.adCache);
        this.pendingLoader = null;
        // Reset before each attempt so isInterstitialOpened reflects only this show.
        this.interstitialOpened = false;
        AdLog.log("AdvManager --> showEnterInterstitialAdv");
        InterstitialAgent ad = loader.getInterstitialAd();
        if (ad == null) {
            AdLog.log("AdvManager --> showEnterInterstitialAdv failed");
            callback.run();
            return false;
        }
        // pendingShow marks the show as waiting; if the ad has not opened within 3000 ms,
        // EnterAdTimeoutTask runs the callback so the caller is not left waiting.
        this.pendingShow = true;
        ad.setListener(new EnterInterstitialListener(this, callback, finishActivity, activity));
        ad.show();
        this.handler.postDelayed(new EnterAdTimeoutTask(this, ad, callback), 3000);
        return true;
    }

    /**
     * 显示插页广告,未就绪时改为展示礼物插页
     *
     * @param activity 当前的应用
     * @param callback 显示完成后的事件
     */
    public final void showGiftInterstitial(Activity activity, Runnable callback) {
        // The strategy is saved before it is cleared so it can be handed back through setLoader to
        // the enter path or the gift path.
        TrafficStrategy loader = this.pendingLoader;
        boolean isReady = false;
        if (this.pendingLoader == null) {
            AdLog.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
        } else {
            InterstitialLoader interstitialLoader = (InterstitialLoader) this.pendingLoader.getAd(3, this.adCache);
            this.pendingLoader = null;
            isReady = interstitialLoader.isAdReady();
        }
        if (isReady) {
            // A ready interstitial goes through the normal enter path, with finishActivity false
            // so the activity stays open.
            AdManager.setLoader(loader).showEnterInterstitial(activity, false, callback);
            return;
        }
        // setLoader followed by clearing pendingLoader just yields the instance with no strategy
        // pending.
        AdManager adManager = AdManager.setLoader(loader);
        adManager.pendingLoader = null;
        // With no gift available the callback runs at once.
        if (!GiftAdPicker.hasGift()) {
            callback.run();
            return;
        }
        // Same waiting scheme as the enter path: GiftAdTimeoutTask runs the callback after 3000 ms
        // unless GiftInterstitialListener cleared pendingShow on open.
        adManager.pendingShow = true;
        GiftAdPicker.showGift(activity, new GiftInterstitialListener(adManager, callback, activity));
        adManager.handler.postDelayed(new GiftAdTimeoutTask(adManager, callback), 3000);
    }


    /**
     * 设置广告的加载器
     *
     * @param loader 广告加载器
     */
    public static AdManager setLoader(TrafficStrategy loader) {
        // Static entry point: stores the strategy on the singleton and returns it, so calls read
        // setLoader(strategy).showX(...); setLoader(null) returns the instance with nothing
        // pending.
        getInstance().pendingLoader = loader;
        return getInstance();
    }

    /**
     * 展示礼物墙
     *
     * @param activity 应用
     */
    public static void showGiftWall(Activity activity) {
        AppWallManager.getInstance().showGiftWall(activity);
    }

    public static boolean isGiftAvailable() {
        return AppWallManager.getInstance().isReady();
    }

    /**
     * 是否打开过插页广告
     * @return 是否打开过插页广告
     */
    public final boolean isInterstitialOpened() {
        return interstitialOpened;
    }

    /**
     * 关闭所有对话框
     */
    public final void dismissAllDialogs() {
        // canShow is cleared first; FullScreenDialog, LoadingDialog and RateGiftDialog each check
        // for a tracked dialog before dismissing it.
        canShow = false;
        FullScreenDialog.dismissAll();
        LoadingDialog.dismissCurrent();
        RateGiftDialog.dismissCurrent();
        RectAdDialog.dismiss();
    }


    /**
     * 显示退出广告
     * @param activity 当前应用
     * @param runnable 关闭后的事件
     * @return boolean结果
     */
    public final boolean showExitInterstitial(Activity activity, Runnable runnable) {
        // Unlike the enter path, failures here return false without running the callback, leaving
        // the fallback to the caller; closing is handled by ExitInterstitialListener.
        AdLog.log("AdvManager --> showExitInterstitialAdv");
        if (this.pendingLoader == null) {
            AdLog.log("AdvManager", "you do not call with() before showRectAdvDialogAsync()");
            return false;
        }
        AdLoader adLoader = this.pendingLoader.getAd(3, this.adCache);
        if (adLoader != null) {
            AdLog.log("AdvManager", "showRateDialog:loader-->" + adLoader.getClass().getSimpleName());
        }
        // A loader of another type is treated the same as no ad.
        InterstitialLoader loader = (adLoader != null && (adLoader instanceof InterstitialLoader))
                ? (InterstitialLoader) adLoader : null;
        this.pendingLoader = null;
        InterstitialAgent rectAd = (loader == null) ? null : loader.getInterstitialAd();
        if (rectAd == null) {
            AdLog.log("AdvManager --> showExitInterstitialAdv failed");
            return false;
        }
        rectAd.setListener(new ExitInterstitialListener(this, activity, runnable));
        rectAd.show();
        return true;
    }

    /**
     * 展示评分对话框或者广告
     *
     * @param activity 运行的应用
     * @param callback 关闭后的事件
     */
    public final void showAdOrRateDialog(Activity activity, Runnable callback) {
        // Every path below receives the caller's callback wrapped in AdCloseCallback, so finishing
        // always dismisses the dialogs first.
        Runnable runnable = new AdCloseCallback(this, callback);
        Random random = new Random();
        // Example: with rating allowed, not the first launch and adFrequency 0.3, draws 0 to 29
        // pick the rating dialog and 30 to 99 go to the ad path; forceShow skips the draw.
        boolean showRateGift = (RateStatistics.getInstance().isRateAllowed()
                && ((forceShow || random.nextInt(100) < config.getAdFrequency() * 100f)));
        if (showRateGift) {
            if (this.pendingLoader == null) {
                AdLog.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
                // Without a strategy the rating dialog still opens, holding a null strategy.
                RateGiftDialog.showRateDialog(this.pendingLoader, activity, runnable);
                return;
            }
            // The rect loader fetched here is used only for logging; the dialog receives the
            // strategy itself.
            RectLoader loader = (RectLoader) this.pendingLoader.getAd(1, this.adCache);
            if (loader != null) {
                AdLog.log("AdvManager", "showRateDialog:loader-->" + loader.getClass().getSimpleName());
            }
            TrafficStrategy trafficStrategy = this.pendingLoader;
            this.pendingLoader = null;
            RateGiftDialog.showRateDialog(trafficStrategy, activity, runnable);
        } else {
            // showExitInterstitial clears pendingLoader, so it is kept here and set back for the
            // rect ad.
            TrafficStrategy exitLoader = this.pendingLoader;
            // When no exit interstitial shows, the rect ad is tried with the restored strategy.
            if (!showExitInterstitial(activity, runnable)) {
                this.pendingLoader = exitLoader;
                if (this.pendingLoader == null) {
                    AdLog.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
                    runnable.run();
                } else {
                    RectLoader rectLoader = (RectLoader) this.pendingLoader.getAd(1, this.adCache);
                    this.pendingLoader = null;
                    BannerAgent adAgent = null;
                    // With back-press ads disabled adAgent stays null, so the wrapped callback
                    // runs at once.
                    if (config.getBackPressAdEnabled()) {
                        adAgent = rectLoader.getRectAd();
                    }
                    View adView = (adAgent == null) ? null : adAgent.getView();
                    if (adView == null) {
                        runnable.run();
                        return;
                    }
                    // RectAdDialog receives the wrapped callback as its close action.
                    RectAdDialog.show(activity, adView, runnable);
                }
            }
        }
    }
}
