/*
 * Fluent settings object for scheduled notifications: each setter returns this so calls can be
 * chained. build fills in the small icon, large icon and title that are still 0, using app
 * resources. PushManager reads the interval and the daemon flag. PushNotifier reads the texts,
 * text mode, icons, title, defaults, auto-cancel flag, target class and sender.
 */
package com.prisario.push;

import android.app.Notification;

import image.photoedit.photogallery.R;

/**
 * 通知参数配置类
 */

public final class PushConfig {
    private long interval;//间隔时间
    private Class targetClass;//通知发送的类（Activity/Service/BroadcastReceiver）
    private boolean daemonEnabled;//是否启用守护进程
    /**
     * In mode 0, PushNotifier rotates through textIds in order. Mode 1 picks at random, without
     * repeats until every text has been shown.
     */
    private int textMode;//0为顺序推送，1为随机推送
    private int[] textIds;//通知内容
    private boolean persistent;
    private int notifyIcon;//通知图标
    private int largeIcon;//通知大图标
    private int titleRes;//标题
    private NotificationSender callback;//发送器
    /**
     * Accumulates DEFAULT_* bits by OR. Each enable method adds one bit and none removes any, so
     * enabling sound and then vibrate gives DEFAULT_SOUND | DEFAULT_VIBRATE.
     */
    private int defaults;//Notification.DEFAULT_* flags
    private boolean autoCancel;
    private boolean useLegacyIcon;

    public final long getInterval() {
        return interval;
    }

    public final PushConfig setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * The class's kind picks the tap action in PushNotifier: a service, activity or broadcast
     * intent. Null or any other class falls back to the app's launch intent.
     */
    public final PushConfig setLaunchActivity(Class targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public final Class getTargetClass() {
        return targetClass;
    }

    public final PushConfig setDaemonEnabled(boolean daemonEnabled) {
        this.daemonEnabled = daemonEnabled;
        return this;
    }

    public final PushConfig setMessageIds(int[] textIds) {
        this.textIds = textIds;
        return this;
    }

    public final int[] getTextIds() {
        return textIds;
    }

    public final int getTextMode() {
        return textMode;
    }

    /**
     * Switches PushNotifier to random selection with a stored history of the indices already
     * shown.
     */
    public final PushConfig setRandomText() {
        textMode = 1;
        return this;
    }

    public final int getNotifyIcon() {
        return notifyIcon;
    }

    public final PushConfig setNotifyIcon() {
        notifyIcon = R.drawable.notify_icon;
        return this;
    }

    public final int getLargeIcon() {
        return largeIcon;
    }

    public final PushConfig setLargeIcon() {
        largeIcon = R.drawable.gallery;
        return this;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final PushConfig setTitleAppName() {
        titleRes = R.string.app_name;
        return this;
    }

    public final boolean isDaemonEnabled() {
        return daemonEnabled;
    }

    public final boolean isPersistent() {
        return persistent;
    }

    public final PushConfig disablePersistent() {
        persistent = false;
        return this;
    }

    /**
     * When this is null, PushManager.notifyIfDue sends through a new PushNotifier.
     */
    public final NotificationSender getCallback() {
        return callback;
    }

    public final PushConfig enableSound() {
        defaults |= Notification.DEFAULT_SOUND;
        return this;
    }

    public final PushConfig enableVibrate() {
        defaults |= Notification.DEFAULT_VIBRATE;
        return this;
    }

    public final PushConfig enableLights() {
        defaults |= Notification.DEFAULT_LIGHTS;
        return this;
    }

    public final int getDefaults() {
        return defaults;
    }

    public final PushConfig enableAutoCancel() {
        autoCancel = true;
        return this;
    }

    public final boolean isAutoCancel() {
        return autoCancel;
    }

    /**
     * Before Lollipop the status bar shows full-colour icons, so the app icon serves as the small
     * icon; later versions need the white notify_icon.
     */
    public final PushConfig setUseLegacyIcon(boolean useLegacyIcon) {
        this.useLegacyIcon = useLegacyIcon;
        return this;
    }

    /**
     * Fills in the icons and the app-name title left unset.
     */
    public final PushConfig build() {
        // Zero means unset, and build fills only fields that are still 0, so an icon chosen
        // earlier survives. setUseLegacyIcon therefore takes effect only if it is called before
        // build while the small icon is still unset; true selects the gallery drawable, false
        // selects notify_icon.
        if (notifyIcon == 0) {
            notifyIcon = useLegacyIcon ? R.drawable.gallery : R.drawable.notify_icon;
        }
        if (largeIcon == 0) {
            setLargeIcon();
        }
        if (titleRes == 0) {
            setTitleAppName();
        }
        return this;
    }
}
