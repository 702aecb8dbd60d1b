package a5;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import d5.ItemSelector;
import lib.photo.editor.adapter.PickerPhotoAdapter;

/**
 * The collage picker's grid of photos: a tap picks one (the picker checks it), the corner button
 * previews the grid from it; a picked photo shows how often it is in the selection.
 */
public class ImageGridAdapter extends PickerPhotoAdapter<ImageEntity> {
    private final ItemSelector selector;

    public ImageGridAdapter(CollageSelectActivity activity, ItemSelector selector) {
        super(activity);
        this.selector = selector;
    }

    public void setData(List images) {
        setPhotos(images);
    }

    public void refresh() {
        refreshSelection();
    }

    @Override
    protected String pathOf(ImageEntity image) {
        return image.getPath();
    }

    @Override
    protected int countOf(ImageEntity image) {
        return Collections.frequency(selector.getSelected(), image);
    }

    @Override
    protected void pick(ImageEntity image) {
        ((CollageSelectActivity) activity).toggleImage(image);
    }

    @Override
    protected void preview(ArrayList<ImageEntity> images, int position) {
        ((CollageSelectActivity) activity).showPreview(images, position);
    }
}
