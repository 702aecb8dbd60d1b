/*
 * Callback taking a ViewGroup; ListenerHolder keeps one shared instance.
 */
package com.prisario.photoeditor.model;

import android.view.ViewGroup;

public interface ViewGroupCallback {
    public void onViewGroupReady(ViewGroup viewGroup);
}
