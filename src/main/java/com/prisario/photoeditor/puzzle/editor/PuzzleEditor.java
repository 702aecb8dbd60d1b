/*
 * Contract PuzzleActivity uses for each layout editor: attach, render the result, take picked
 * images, save and restore opaque state.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.prisario.photoeditor.puzzle.select.SelectImage;

public interface PuzzleEditor {
    void attachContainer(ViewGroup viewGroup);

    Bitmap getResultBitmap();

    void onImageResult(int i, SelectImage selectImage, String str);

    void restoreState(Object obj);

    Object saveState();
}
