/*
 * Turns media-store change notifications into delayed rescans, so that a burst of changes leads to
 * one rescan; self-change notifications are ignored.
 */
package com.prisario.gallery.db;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

public final class MediaChangeObserver extends ContentObserver
{
    long lastScanTime;
    private Handler handler = new ScanHandler(this, Looper.getMainLooper());

    public MediaChangeObserver()
    {
        super(null);
    }

    // Debounces change bursts before triggering a rescan
    @Override
    public final void onChange(boolean flag)
    {
        if (!flag)
        {
            // Dropping the pending message restarts the wait on each change.
            handler.removeMessages(1);
            // The wait is at least 3 s and ends no sooner than 6 s after the last scan. A scan 1 s
            // ago gives 5000 ms; with no scan yet (lastScanTime 0) the wait is 3000 ms.
            long l = Math.max(3000L, 6000L - (System.currentTimeMillis() - lastScanTime));
            handler.sendEmptyMessageDelayed(1, l);
        }
    }
}
