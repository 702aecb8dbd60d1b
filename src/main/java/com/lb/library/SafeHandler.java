/*
 * Handler that forwards each message to a delegate Handler and catches any Exception thrown while
 * dispatching, so the exception does not reach the Looper.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Message;

final class SafeHandler extends Handler {

    private Handler mDelegate;

    public SafeHandler(Handler delegate) {
        mDelegate = delegate;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (final Exception e) {
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        mDelegate.handleMessage(msg);
    }
}
