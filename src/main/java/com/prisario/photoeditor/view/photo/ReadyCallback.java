/*
 * A single-method interface, so a lambda can stand for it.
 */
package com.prisario.photoeditor.view.photo;

/**
 * Told when the photo editor has finished applying the pending changes.
 */
public interface ReadyCallback {
    void onReady();
}
