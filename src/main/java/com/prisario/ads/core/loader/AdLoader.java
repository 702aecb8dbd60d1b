/*
 * Common contract for ad loaders: a fixed type code and an enable switch.
 */
package com.prisario.ads.core.loader;

public interface AdLoader {
    int getType();

    void setEnabled(boolean z);
}
