/*
 * Single shared broadcast receiver that activities register and unregister to hear system locale
 * changes. On ACTION_LOCALE_CHANGED it refreshes LocaleUtil, then posts an EventMessage with code
 * 0 on the app's EventBus; other actions are ignored. Each register on an activity needs a
 * matching unregister on it.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prisario.gallery.base.BaseActivity;

import com.prisario.gallery.module.event.EventBus;
import event.EventMessage;

import locale.LocaleUtil;

/**
 * 语言切换通知接收器
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
    /**
     * Declared volatile so the double-checked lazy creation in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile LocaleChangeReceiver instance;

    public static LocaleChangeReceiver getInstance() {
        if (instance == null) {
            synchronized (LocaleChangeReceiver.class) {
                if (instance == null) {
                    instance = new LocaleChangeReceiver();
                }
            }
        }
        return instance;
    }

    public void register(BaseActivity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        activity.registerReceiver(this, filter);
    }

    public void unregister(BaseActivity activity) {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks an action this receiver does not handle; a locale change maps to 0.
        int action = -1;
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            action = 0;
        }
        if (action != -1) {
            LocaleUtil.refresh();
            EventBus.getInstance().post(EventMessage.obtain(action));
        }
    }
}
