/*
 * Listens for ad events on the photo preview screen and reacts only to the load event.
 */
package com.prisario.gallery.activity;

import android.view.View;

import com.prisario.ads.core.AdEventListener;

import image.photoedit.photogallery.R;

/**
 * Shows the ad close button once the ad is loaded.
 */
final class PreviewAdShowCallback extends AdEventListener {
    final PhotoPreviewActivity activity;

    PreviewAdShowCallback(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        // The base class handles the load event first, and only then does the close button appear.
        super.onAdLoaded();
        activity.findViewById(R.id.ad_close).setVisibility(View.VISIBLE);
    }
}
