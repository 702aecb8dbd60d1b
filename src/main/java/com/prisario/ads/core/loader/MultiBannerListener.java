/*
 * Moves a MultiBannerLoader chain forward. When a child loader fails, after the base handling it
 * asks the composite to try the next loader in the shared remaining list. Success needs no
 * override, so the chain stops there.
 */
package com.prisario.ads.core.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdEventListener;

import java.util.List;

final class MultiBannerListener extends AdEventListener {
    final MultiBannerLoader composite;
    final List remaining;
    final ViewGroup group;
    final AdEventListener listener;

    MultiBannerListener(MultiBannerLoader multiBannerLoader, AdEventListener adEventListener, List list, ViewGroup viewGroup, AdEventListener adEventListener2) {
        super(adEventListener);
        this.composite = multiBannerLoader;
        this.remaining = list;
        this.group = viewGroup;
        this.listener = adEventListener2;
    }

    @Override
    public final void onFailed(String code) {
        super.onFailed(code);
        composite.loadNext(remaining, group, listener);
    }
}
