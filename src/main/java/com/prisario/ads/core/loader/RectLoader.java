/*
 * Rect loaders hand out a loaded banner agent, or null when none is ready.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.core.agent.BannerAgent;

public interface RectLoader extends AdLoader {
    BannerAgent getRectAd();
}
