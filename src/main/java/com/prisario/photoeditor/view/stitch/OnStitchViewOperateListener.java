/*
 * Single-method listener; implementations must handle a null photo when the selection is cleared.
 */
package com.prisario.photoeditor.view.stitch;

import com.prisario.photoeditor.entity.StitchPhoto;

/**
 * Told which photo of the stitch view is selected now (null: none).
 */
public interface OnStitchViewOperateListener {
    void onSelect(StitchPhoto photo);
}
