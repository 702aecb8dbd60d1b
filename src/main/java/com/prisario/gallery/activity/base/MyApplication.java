/*
 * Sets up the process: onCreate publishes the instance and application context in static fields,
 * then initializes the loader, settings, database, bitmap, file, selection, app wall and ad
 * singletons in that order. Push setup runs earlier, in attachBaseContext. The class keeps a list
 * of live activities, filled and emptied by BaseActivity, so exitApp can end them all, release
 * SelectManager, reset app state and stop the process.
 */
package com.prisario.gallery.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.prisario.ads.AdConfig;
import com.prisario.ads.AdManager;
import com.prisario.ad.config.AdUnitIds;
import com.prisario.ad.core.listener.AdEventListener;
import com.prisario.file.core.operation.FileManager;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.data.manager.DatabaseManager;
import com.prisario.gallery.data.manager.SelectManager;
import com.prisario.gallery.util.AppStateUtil;
import com.prisario.gallery.util.BitmapUtil;
import com.prisario.gallery.util.LoaderManager;
import com.prisario.gallery.util.SettingsManager;
import com.prisario.push.PushConfig;
import com.prisario.push.PushManager;
import com.lb.library.AndroidUtil;
import com.lb.library.LibraryConfig;
import com.lb.library.Logger;

import image.photoedit.photogallery.R;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    public static Context appContext;
    public static boolean debugMode = false;
    public static boolean enableAds = true;
    public static boolean enablePush = false;
    public static boolean enableAppWall = false;
    public static boolean enableTimeline = false;
    public static MyApplication instance;
    private List activities = new LinkedList();

    // 向android系统申请退出程序
    public final void exitApp() {
        // Errors while ending activities are only printed; the finally block still releases
        // SelectManager, resets AppStateUtil and calls System.exit(0).
        try {
            for (Activity activity : (List<Activity>) activities) {
                if (activity != null) {
                    AndroidUtil.end(activity);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            SelectManager.getInstance().release();
            AppStateUtil.reset();
            System.exit(0);
        }
    }

    // 把一个activity放到activity容器中
    public final void addActivity(Activity activity) {
        // Duplicates are skipped, so one removeActivity call always clears an activity.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    // 在当前的Application的所有函数被调用之前被调用
    @Override
    protected void attachBaseContext(Context base) {
        if (!PushManager.getInstance().isStarted()) {
            super.attachBaseContext(base);
            // Push uses five notification message strings, MainActivity as the target, and the
            // legacy style below Lollipop.
            PushManager.getInstance().init(this, new PushConfig().setMessageIds(new int[]{R.string.push_notification_1, R.string.push_notification_2, R.string.push_notification_3, R.string.push_notification_4,
                    R.string.push_notification_5}).setInterval(259200000L).enableSound().enableVibrate().enableLights().enableAutoCancel().setTargetActivity(MainActivity.class).setLegacyStyle(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP).build());
        }
    }

    // 把一个activity从容器中清除
    public final void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any activity's onCreate, since BaseActivity registers through
        // instance.
        instance = this;
        appContext = getApplicationContext();
        // The app wall and ad debug flags below read Logger.enabled, so both start in non-debug
        // mode.
        Logger.enabled = false;
        LibraryConfig.getInstance().setAppName("GalleryTimeLineAS");
        LoaderManager.getInstance().init(appContext);

        AndroidUtil.init(this, 849783928, -1723346648);
        SettingsManager.getInstance().load();
        // The database is opened here, before any activity calls DatabaseManager.updateItem.
        DatabaseManager.getInstance().init(appContext);
        BitmapUtil.init(appContext);
        FileManager.getInstance().init(appContext);
        // Hidden files go under PhotoGalleryPrivate/Hide_File on external storage and are marked
        // by a file named .hide_image.
        FileManager.setHideFolderPath(Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File");
        FileManager.setHideMarkerName(".hide_image");
        SelectManager.getInstance().init(appContext);
        // app墙
        com.prisario.appwall.AppWallManager.getInstance().init(getApplicationContext(), new com.prisario.appwall.AppWallConfig().setDebug(Logger.enabled).enableRecommend().enableGift().build());
        // 广告
        AdManager.getInstance((AdEventListener) null).init(appContext, new AdConfig().enableBanner().enableInterstitial().enableNative().enableRect().enableExitAd().enableFeatureAd().enableExtraAds()
                .setAdUnitIds(new AdUnitIds()
                        .addBanner("ADMOB_BANNER_MAIN", "YOUR_ADMOB_BANNER_MAIN_ID")
                        .addBanner("ADMOB_BANNER_EXTRA", "YOUR_ADMOB_BANNER_EXTRA_ID")
                        .addInterstitial("ADMOB_INTERSTITIAL_MAIN", "YOUR_ADMOB_INTERSTITIAL_MAIN_ID")
                        .addInterstitial("ADMOB_INTERSTITIAL_MAINEXTRA", "YOUR_ADMOB_INTERSTITIAL_MAINEXTRA_ID")
                        .addInterstitial("ADMOB_INTERSTITIAL_EXIT", "YOUR_ADMOB_INTERSTITIAL_EXIT_ID")
                        .addInterstitial("ADMOB_INTERSTITIAL_EXITEXTRA", "YOUR_ADMOB_INTERSTITIAL_EXITEXTRA_ID")
                        .addInterstitial("ADMOB_INTERSTITIAL_FEATURE", "YOUR_ADMOB_INTERSTITIAL_FEATURE_ID")
                        .addInterstitial("ADMOB_INTERSTITIAL_FEATUREEXTRA", "YOUR_ADMOB_INTERSTITIAL_FEATUREEXTRA_ID")
                        .addRect("ADMOB_RECT_MAIN", "YOUR_ADMOB_RECT_MAIN_ID")
                        .addNative("ADMOB_NATIVE_MAIN", "YOUR_ADMOB_NATIVE_MAIN_ID"))
                .setDebug(Logger.enabled));
    }

    @Override
    public void onTerminate() {
        // Releases SelectManager here, as exitApp does.
        SelectManager.getInstance().release();
        super.onTerminate();
    }

}
