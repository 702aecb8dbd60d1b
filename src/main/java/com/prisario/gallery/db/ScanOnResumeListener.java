/*
 * Rescans media when the app returns after a long stop, using the state codes from
 * ActivityStateListener.
 */
package com.prisario.gallery.db;

import com.lb.library.ActivityStateListener;

public final class ScanOnResumeListener
    implements ActivityStateListener
{
    private long stoppedAt;
    private boolean stopped;

    // Rescans the media store when returning after more than five minutes away
    @Override
    public final void onStateChanged(int i)
    {
        // State 0 records the stop time. Any other state after a stop checks the gap: 6 minutes
        // (360000 ms) exceeds 300000 and triggers a rescan, and the flag is cleared either way.
        if (i == 0)
        {
            stoppedAt = System.currentTimeMillis();
            stopped = true;
            return;
        }
        if (stopped)
        {
            if (System.currentTimeMillis() - stoppedAt > 300000L)
            {
                ImageScanner.getInstance().rescanAsync();
            }
            stopped = false;
            return;
        } else
        {
            stopped = false;
            return;
        }
    }
}
