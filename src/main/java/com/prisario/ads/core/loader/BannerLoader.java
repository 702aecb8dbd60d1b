/*
 * Banner loaders fill a given container and report results to the listener.
 */
package com.prisario.ads.core.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdEventListener;

public interface BannerLoader extends AdLoader {
    void loadBanner(ViewGroup viewGroup, AdEventListener listener);
}
