/*
 * Carries no result or error, only the fact that the step has ended.
 */
package com.prisario.photoeditor.view.texture;

/**
 * Told when an editor step (loading, undo, redo) is done.
 */
public interface CompletionCallback {
    void onComplete();
}
