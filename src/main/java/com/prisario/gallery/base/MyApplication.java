/*
 * Sets up the app process. attachBaseContext configures push notifications once. onCreate
 * registers the started-activity counter, starts the helper libraries, the app wall, ads and the
 * hidden-file task manager, copies stored settings into GalleryConfig and records the screen size.
 * The instance also keeps the activities passed to registerActivity, which exitApp hands to
 * AppExitThread to end before the process exits.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.file.core.task.TaskManager;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.ads.AdHelper;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.db.ScanOnResumeListener;
import com.prisario.push.PushConfig;
import com.prisario.push.PushManager;
import com.lb.library.ActivityTracker;
import com.lb.library.AndroidUtil;
import com.lb.library.CrashHandler;

import image.photoedit.photogallery.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // Push setup runs only while PushManager reports it is not yet initialized.
        if(!PushManager.getInstance().isInitialized()) {
            super.attachBaseContext(base);
            // The interval is 1000 × 60 × 60 × 24 × 2 = 172,800,000 ms, two days, which still fits
            // in an int. The legacy icon is used below Lollipop only.
            PushManager.getInstance().init(this,new PushConfig()
                    .setMessageIds(new int[]{
                            R.string.push_notification_1,
                            R.string.push_notification_2,
                            R.string.push_notification_3,
                            R.string.push_notification_4,
                            R.string.push_notification_5})
                    .setInterval(1000 * 60 * 60 * 24 * 2)
                    .enableSound()
                    .enableVibrate()
                    .enableLights()
                    .enableAutoCancel()
                    .setLaunchActivity(MainActivity.class)
                    .setUseLegacyIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    .build());
        }
    }

    /**
     * Set in onCreate from getApplicationContext, so it is null until onCreate has run.
     */
    public static Context appContext;
    /**
     * Raw list holding registered activities; finished ones are dropped on the next registration,
     * and the rest are walked by AppExitThread on exit.
     */
    List activityList = new LinkedList();


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so every activity's start and stop moves BaseActivity's started count,
        // which BaseActivity.onStop reads to tell whether the app has left the screen.
        registerActivityLifecycleCallbacks(new BaseActivity.StartedCounter());
        appContext = getApplicationContext();

        AndroidUtil.init(this,
                849783928,
                -1723346648);

        CrashHandler.getInstance().init("GalleryTimeLineAS");
        ActivityTracker.getInstance().init(this);
        // ActivityTracker is initialized before its started listener is added.
        ActivityTracker.getInstance().addStartedListener(new ScanOnResumeListener());

        // 应用墙
		AppWallManager.getInstance().init(getApplicationContext(),
                new AppWallConfig().enableAutoLoad()
                        .enablePreload().build());

        AdHelper.initAds(appContext);

        // The task manager is initialized before its hidden directory (under external storage) and
        // hidden file name are set.
        TaskManager.getInstance().init(appContext);
        /**藏馆层级目录，一定要设置**/
        TaskManager.setHiddenDir(Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File");
        /**藏馆隐藏的文件内名(隐藏后的名字,显示时按钮右上角中间的名字),一定要设置**/
        TaskManager.setHiddenFileName(".hide_image");
        // Copies stored settings into static GalleryConfig fields once at startup. Later changes
        // must update both. The slideshow order stays in SettingsPrefs only (see SlideModeMenu).
        GalleryConfig.defaultSpan=(SettingsPrefs.getInstance().getSlideTime());
        // Fields and getters pair exactly as written, not by name: for example showDates takes
        // isHidePic and showTitles takes isAutoSlide. A later settings change must write the same
        // pair.
        GalleryConfig.maxSpan=(SettingsPrefs.getInstance().getAutoSlideTime());
        GalleryConfig.showDates=(SettingsPrefs.getInstance().isHidePic());
        GalleryConfig.showSizes=(SettingsPrefs.getInstance().isHideVideo());
        GalleryConfig.showFolders=(SettingsPrefs.getInstance().isShowPicTime());
        GalleryConfig.showFavorites=(SettingsPrefs.getInstance().isShowPicAddr());
        GalleryConfig.showTitles=(SettingsPrefs.getInstance().isAutoSlide());

        // Runs after appContext is set, since it is passed in.
        ImageLoader.initScreenSize(appContext);
    }

    /**
     * Activities added here are ended by exitApp; finished or destroyed ones are removed when
     * another registers.
     */
    public final void registerActivity(Activity activity) {
        // Prunes before adding, so the list keeps only live activities plus the new one.
        // isDestroyed exists from API 17 (JELLY_BEAN_MR1), so older releases test isFinishing
        // alone.
        for (Iterator it = activityList.iterator(); it.hasNext(); ) {
            Activity a = (Activity) it.next();
            if (a.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
                it.remove();
            }
        }
        // There is no duplicate check: registering the same activity twice stores it twice.
        activityList.add(activity);
    }

    /**
     * Returns at once; ending the activities and System.exit happen on AppExitThread.
     */
    public final void exitApp() {
        new AppExitThread(this).start();
    }
}
