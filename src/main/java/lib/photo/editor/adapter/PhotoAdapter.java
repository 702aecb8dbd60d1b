/*
 * Binds PickerPhotoAdapter to OriginalPhoto. Each cell's badge is the number of times its path
 * occurs in the SelectedPhotoManager, and taps and previews go to the hosting
 * PictureSelectActivity.
 */
package lib.photo.editor.adapter;

import android.app.Activity;

import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.entity.OriginalPhoto;

/**
 * The picker's grid of pictures: a tap picks one (PictureSelectActivity.addPhoto checks it), the
 * corner button previews it; a picked picture shows how often it is selected.
 */
public class PhotoAdapter extends PickerPhotoAdapter<OriginalPhoto> {

    public PhotoAdapter(Activity activity, SelectedPhotoManager manager) {
        // The activity is cast at each tap or preview, so it must be a PictureSelectActivity or
        // those actions throw ClassCastException.
        super(activity, OriginalPhoto::getPath, photo -> manager.count(photo.getPath()),
                photo -> ((PictureSelectActivity) activity).addPhoto(photo.getPath()),
                (photos, position) -> ((PictureSelectActivity) activity).updatePreview(photos, position));
    }
}
