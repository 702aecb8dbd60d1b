/*
 * Contract for an ad source: a name, and setup with a context and a loader manager.
 */
package com.prisario.ad.source;

import android.content.Context;

import com.prisario.ads.core.loader.AdLoaderManager;

public interface AdProvider {

    String getName();
    
    void initialize(Context context, AdLoaderManager adLoaderManager);
    
}
