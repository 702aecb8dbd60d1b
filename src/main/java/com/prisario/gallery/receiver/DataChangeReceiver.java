/*
 * Keeps one receiver, created and registered on the first register call. It reacts to storage
 * mount, unmount and removal broadcasts, and to the media scan finishing, by asking the
 * ImageScanner singleton for a rescan. The static instance is the only guard against a second
 * registration.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prisario.gallery.db.ImageScanner;

/**
 * Rescans the media database when external storage is mounted or removed, or when the system
 * media scanner has finished, so the gallery follows changes made outside the app.
 */
public class DataChangeReceiver extends BroadcastReceiver {
    private static DataChangeReceiver instance;

    /**
     * Registered once on the application context, so it outlives the activity that asks for it
     * and is never registered twice.
     */
    public static void register(Context context) {
        if (instance != null) {
            return;
        }
        instance = new DataChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // These storage broadcasts carry a file: uri as their data, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("file");
        context.getApplicationContext().registerReceiver(instance, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ImageScanner.getInstance().rescanAsync();
    }
}
