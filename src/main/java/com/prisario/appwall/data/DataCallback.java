/*
 * Receives notice when a network load starts and when it ends; both calls are posted to the main
 * thread.
 */
package com.prisario.appwall.data;

public interface DataCallback {
    void onLoadBegin();

    void onLoadFinish();
}
