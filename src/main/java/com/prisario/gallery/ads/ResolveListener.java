/*
 * Callback that LocationResolver runs through its Handler when a resolving run ends.
 */
package com.prisario.gallery.ads;

public interface ResolveListener {
    void onResolved();
}
