/*
 * Receives the start of a save and then its resulting path, which is null on failure.
 */
package com.prisario.photoeditor.puzzle.editor;

public interface SaveCallback {

    void onStart();

    void onFinish(String paramString);
}
