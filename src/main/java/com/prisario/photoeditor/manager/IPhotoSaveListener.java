/*
 * A Parcelable callback with one method, which receives the paths of the files that one save
 * produced.
 */
package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told by an editor's save task, on the main thread, of the files it saved. It travels to the
 * editor inside the editor's params, so it is Parcelable.
 */
public interface IPhotoSaveListener extends Parcelable {
    void onSaveSuccess(List<String> paths);
}
