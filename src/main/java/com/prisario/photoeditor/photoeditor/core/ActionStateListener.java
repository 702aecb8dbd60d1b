/*
 * Both flags arrive in one call, so a listener can update visibility and enabled state together.
 */
package com.prisario.photoeditor.photoeditor.core;

/**
 * Told when the editor's undo/redo/save actions change: whether they show and whether they can
 * be used.
 */
public interface ActionStateListener {
    void onStateChanged(boolean visible, boolean enable);
}
