/*
 * Runs on the main looper: each delayed message from MediaChangeObserver queues a rescan and
 * stamps lastScanTime, which sets the next delay.
 */
package com.prisario.gallery.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ScanHandler extends Handler
{
    final MediaChangeObserver owner;

    ScanHandler(MediaChangeObserver mediachangeobserver, Looper looper)
    {
        super(looper);
        owner = mediachangeobserver;
    }

    @Override
    public final void handleMessage(Message message)
    {
        ImageScanner.getInstance().rescanAsync();
        owner.lastScanTime = System.currentTimeMillis();
    }
}
