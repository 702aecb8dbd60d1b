/*
 * Adapts BackgroundOperation to the collage view. photoPaths gives the base class the real path of
 * each collage photo, in the collage's order. The public methods pass picture choices and refresh
 * requests straight through to the base class.
 */
package collagetools;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;

import java.util.ArrayList;
import java.util.List;

import operation.BackgroundOperation;

/**
 * What shows behind the collage's cells (BackgroundOperation over the collage's photos): tab 0 a
 * colour, tab 1 a picture.
 */
public class BackgroundTool extends BackgroundOperation {
    private final CollageView collageView;

    public BackgroundTool(Activity activity, CollageView collageView) {
        super(activity, collageView);
        this.collageView = collageView;
    }

    @Override
    protected List<String> photoPaths() {
        // A new list is built on each call, so it does not follow later changes to the collage's
        // photos.
        List<String> paths = new ArrayList<>();
        for (CollagePhoto photo : collageView.getPhotos()) {
            paths.add(photo.getRealPath());
        }
        return paths;
    }

    public void applyImage(ImageEntity image) {
        setImage(image);
    }

    public void applyImagePath(String path) {
        setImagePath(path);
    }

    public void refresh() {
        refreshState();
    }
}
