/*
 * Carries a scanner and a context into the executor, so scanMedia runs on the executor's thread
 * instead of the caller's.
 */
package com.prisario.gallery.db;

import android.content.Context;

final class ScanTask
    implements Runnable
{
    final ImageScanner owner;
    private Context context;

    ScanTask(ImageScanner imagescanner, Context context1)
    {
        owner = imagescanner;
        context = context1;
    }

    @Override
    public final void run()
    {
        ImageScanner.scanMedia(owner, context);
    }
}
