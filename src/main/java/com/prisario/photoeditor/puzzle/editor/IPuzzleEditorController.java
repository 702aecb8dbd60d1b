/*
 * Contract for a puzzle editor controller: attach its views to a parent, build the bitmap to save,
 * take in a picked image for a request code, and export and restore an opaque state object.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.prisario.photoeditor.puzzle.select.SelectImage;

public abstract interface IPuzzleEditorController {
	public abstract void attachToParent(ViewGroup parent);

	public abstract Bitmap getSaveBitmap();

	public abstract void handleImageResult(int requestCode, SelectImage image, String path);

	public abstract void resumeEditorState(Object state);

	public abstract Object saveEditorState();
}
