package com.prisario.push;

import image.photoedit.photogallery.R;

/**
 * 通知参数配置类
 */

public final class PushConfig {
    private long interval;//间隔时间
    private Class targetClass;//通知发送的类（Activity/Service/BroadcastReceiver）
    private boolean daemonEnabled;//是否启用守护进程
    private int textMode;//0为顺序推送，1为随机推送
    private int[] textIds;//通知内容
    private boolean persistent;
    private int notifyIcon;//通知图标
    private int largeIcon;//通知大图标
    private int titleRes;//标题
    private NotificationSender callback;//发送器

    /**
     * Returns 0 until set; PushManager.init replaces values of 0 or less with one day.
     */
    public final long getInterval() {
        return interval;
    }

    public final PushConfig setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public final PushConfig setTargetClass(Class targetClass) {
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

    public final PushConfig setTextIds(int[] textIds) {
        this.textIds = textIds;
        return this;
    }

    public final int[] getTextIds() {
        // Returns the stored array itself, so changes made through it affect this config.
        return textIds;
    }

    public final int getTextMode() {
        return textMode;
    }

    /**
     * Switches to random order (mode 1). PushNotifier treats any other mode as sequential.
     */
    public final PushConfig setRandomText() {
        textMode = 1;
        return this;
    }

    public final int getNotifyIcon() {
        return notifyIcon;
    }

    /**
     * These setters take no argument and use fixed resources. The getters return 0 until set, and
     * PushNotifier skips 0.
     */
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

    public final NotificationSender getCallback() {
        return callback;
    }
}
