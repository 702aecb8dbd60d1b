/*
 * Feeds the base photo picker with image entities. The constructor supplies the image path, a
 * count of how many times an image is picked, and the activity's methods for a tap and for a
 * preview. The count is read live from the shared ItemSelector, so refresh only has to ask the
 * base adapter to redraw the selection state.
 */
package a5;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.Collections;
import java.util.List;

import d5.ItemSelector;
import lib.photo.editor.adapter.PickerPhotoAdapter;

/**
 * The collage picker's grid of photos: a tap picks one (the picker checks it), the corner button
 * previews the grid from it; a picked photo shows how often it is in the selection.
 */
public class ImageGridAdapter extends PickerPhotoAdapter<ImageEntity> {

    public ImageGridAdapter(CollageSelectActivity activity, ItemSelector selector) {
        // Collections.frequency counts the elements of the selection that are equal to the image.
        // An image picked twice shows 2, and an image that is not picked shows 0.
        super(activity, ImageEntity::getPath, image -> Collections.frequency(selector.getSelected(), image),
                activity::toggleImage, activity::showPreview);
    }

    public void setData(List images) {
        setPhotos(images);
    }

    /**
     * Call this after the selector changes, because the counts are only read when rows are
     * redrawn.
     */
    public void refresh() {
        refreshSelection();
    }
}
