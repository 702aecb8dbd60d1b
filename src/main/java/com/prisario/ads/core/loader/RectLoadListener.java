/*
 * Listener that DefaultRectLoader gives each new rect agent; after the base handling it only logs
 * whether the load succeeded or failed.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;

final class RectLoadListener extends AdEventListener {
    final DefaultRectLoader loader;

    RectLoadListener(DefaultRectLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailed(String code) {
        super.onFailed(code);
        AdLog.debug("DefaultRectLoader--> onFailed:" + code);
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        AdLog.debug("DefaultRectLoader--> onLoaded");
    }
}
