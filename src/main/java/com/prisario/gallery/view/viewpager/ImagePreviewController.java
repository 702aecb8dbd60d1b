/*
 * Specialises the shared picker preview for gallery entities and ties it to the collage picker
 * screen.
 */
package com.prisario.gallery.view.viewpager;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import lib.photo.editor.preview.PickerPreview;

/**
 * The collage picker's full-size preview: a pager over a list of photos, titled "N/COUNT" on the
 * picker's title bar.
 */
public class ImagePreviewController extends PickerPreview<ImageEntity> {

    public ImagePreviewController(CollageSelectActivity activity) {
        // Hands the base preview two functions: how to get an entity's path, and where to send the
        // title text (the activity's setTitleText).
        super(activity, ImageEntity::getPath, activity::setTitleText);
    }

    public ImageEntity getCurrentEntity() {
        return current();
    }
}
