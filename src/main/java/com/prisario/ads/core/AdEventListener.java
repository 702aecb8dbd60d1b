/*
 * Chain-of-listeners base in which each instance may wrap a delegate. An event arrives as onAdX
 * and becomes onX, and onX forwards it to the delegate's onAdX. Each link in a chain of wrappers
 * therefore passes the event one step further, until a listener without a delegate stops it.
 */
package com.prisario.ads.core;

/**
 * Ad events. The ad sources report through the onAdX methods, which hand over to the matching
 * onX method; subclasses override onX and call super to pass the event on to the delegate (the
 * caller's listener), which receives it again as onAdX.
 */
public class AdEventListener {
    /**
     * Null ends the chain, and the onX methods then do nothing.
     */
    private final AdEventListener delegate;

    public AdEventListener() {
        this(null);
    }

    public AdEventListener(AdEventListener delegate) {
        this.delegate = delegate;
    }

    public void onAdLoaded() {
        onLoaded();
    }

    public void onAdFailed(String msg) {
        onFailed(msg);
    }

    public void onAdOpened() {
        onOpened();
    }

    /**
     * A shown page (the gift page) counts as an opened ad.
     */
    public void onAdShown() {
        // There is no onShown counterpart, so the delegate receives this event as onAdOpened.
        onOpened();
    }

    public void onAdClosed() {
        onClosed();
    }

    public void onLoaded() {
        if (delegate != null) {
            delegate.onAdLoaded();
        }
    }

    public void onFailed(String msg) {
        if (delegate != null) {
            delegate.onAdFailed(msg);
        }
    }

    public void onOpened() {
        if (delegate != null) {
            delegate.onAdOpened();
        }
    }

    public void onClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }
}
