/*
 * Holds one process-wide ViewGroupCallback statically; each set replaces the last, and it is null
 * until set.
 */
package com.prisario.photoeditor.model;

public final class ListenerHolder {
    private static ViewGroupCallback listener;

    public static ViewGroupCallback getListener() {
        return listener;
    }

    public static void setListener(ViewGroupCallback viewGroupCallback) {
        listener = viewGroupCallback;
    }
}
