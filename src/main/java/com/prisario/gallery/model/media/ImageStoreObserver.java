/*
 * Watches external image URIs and their descendants, and reloads gallery data through ImageWrapper
 * on the main thread. Each change not caused by this observer cancels any pending reload and
 * schedules a new one 3 seconds later, so a burst of changes leads to a single reload.
 * startObserver and stopObserver register and unregister the same observer instance.
 */
package com.prisario.gallery.model.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

public class ImageStoreObserver {

    private ContentResolver mContentResolver;
    /**
     * Only used to find and cancel the pending reload message.
     */
    private static final int MSG_STORE_CHANGED = 654321;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ImageWrapper.getInstance().requestLoadData();
        }
    };

    private ContentObserver mContentObserver = new ContentObserver(handler) {
        public void onChange(boolean selfChange, Uri uri) {
            // Self changes are ignored.
            if (!selfChange) {
                handler.removeMessages(MSG_STORE_CHANGED);
                handler.sendEmptyMessageDelayed(MSG_STORE_CHANGED, 3000L);
            }
        }
    };

    public ImageStoreObserver(Context context) {
        mContentResolver = context.getContentResolver();
    }

    public void startObserver() {
        // Only image URIs and their descendants are observed, so video changes do not start a
        // reload.
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mContentObserver);
    }

    public void stopObserver() {
        mContentResolver.unregisterContentObserver(mContentObserver);
    }

}
