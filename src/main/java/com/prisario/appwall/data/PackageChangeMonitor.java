/*
 * Watches app package installs and removals while the app has running activities. The activity
 * tracker reports counts to onCountChanged. It registers the receiver on the application context
 * when the count reaches 1 and unregisters it at 0. setListener must be called before a second
 * registration or a package broadcast, since both call the listener.
 */
package com.prisario.appwall.data;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prisario.appwall.util.AppWallConfig;
import com.lb.library.ActivityCountListener;
import com.lb.library.ActivityTracker;

public class PackageChangeMonitor implements ActivityCountListener {
        private PackageReceiver receiver;
        private Context context;
        GiftSource listener;

        /**
         * The tracker is set up only when the application context is an Application. Earlier
         * listeners of this class are removed before this one is added.
         */
        public PackageChangeMonitor(Context context) {
                this.context = context.getApplicationContext();
                if (this.context instanceof Application) {
                        ActivityTracker.getInstance().init((Application) this.context);
                        ActivityTracker.getInstance().removeCreatedListenersOf(PackageChangeMonitor.class);
                        ActivityTracker.getInstance().addCreatedListener(this);
                }

        }

        @Override
        public final void onCountChanged(int running) {
                // At 1 the receiver is made on first use. On later starts, install state may have
                // changed while away, so the listener refreshes first.
                if (running == 1) {
                        if (AppWallConfig.DEBUG) {
                                Log.i("BroadcastModel", "Appwall 注册广播监听应用安装与卸载");
                        }
                        if (receiver == null) {
                                receiver = new PackageReceiver(this);
                        } else {
                                listener.refresh();
                        }
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addDataScheme("package");
                        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                        context.registerReceiver(receiver, intentFilter);
                } else if (running == 0) {
                        if (AppWallConfig.DEBUG) {
                                Log.i("BroadcastModel", "Appwall 取消注册广播监听应用安装与卸载");
                        }
                        if (receiver != null) {
                                context.unregisterReceiver(receiver);
                        }
                }
        }

        public final void setListener(GiftSource listener) {
                this.listener = listener;
        }
}
