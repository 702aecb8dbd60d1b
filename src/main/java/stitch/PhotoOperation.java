/*
 * Builds one row of five buttons acting on StitchView's selected photo: two moves, delete, replace
 * and add. A move swaps the photo with its neighbour in the list getPhotos returns and then calls
 * swapPhoto so the view follows; replace and add open PhotoPicker for a single photo, tagged with
 * the request code, and leave the rest to whatever handles that result.
 */
package stitch;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import java.util.Collections;
import java.util.List;

import image.photoedit.photogallery.R;
import k7.PhotoPicker;
import operation.Operation;

/**
 * What can be done to the selected photo of the stitch: move it up (or left) or down (or right),
 * take it out, replace it with another photo (request 50) or add one after the last (request 49);
 * the one-photo picker answers those requests.
 */
public class PhotoOperation extends Operation {
    private final StitchView stitchView;

    public PhotoOperation(Activity activity, StitchView stitchView) {
        super(activity);
        this.stitchView = stitchView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.stitch_move_back), 0, v -> move(-1));
        button(row, activity.getString(R.string.stitch_move_on), 0, v -> move(1));
        button(row, activity.getString(R.string.collage_transform_delete), 0, v -> {
            StitchPhoto photo = stitchView.getCurrentPhoto();
            // This button never removes the last remaining photo, and does nothing when no photo
            // is selected.
            if (photo != null && stitchView.getPhotos().size() > 1) {
                stitchView.deletePhoto(photo);
            }
        });
        button(row, activity.getString(R.string.stitch_replace), 0, v -> pick(50));
        button(row, activity.getString(R.string.collage_photo_add), 0, v -> pick(49));
    }

    private void move(int by) {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        List<StitchPhoto> photos = stitchView.getPhotos();
        int index = photos.indexOf(photo);
        // A move with no selection (indexOf gives -1) or past either end is ignored; with 3
        // photos, moving index 2 by +1 would reach 3 and is dropped.
        if (index < 0 || index + by < 0 || index + by >= photos.size()) {
            return;
        }
        // The swap edits the returned list in place, so that list must be the view's own for the
        // move to take effect.
        Collections.swap(photos, index, index + by);
        stitchView.swapPhoto();
    }

    private void pick(int requestCode) {
        PhotoPicker.selectPhoto(activity, requestCode, new PhotoSelectParams().setMaxPhotoCount(1)
                .setOpenTag(requestCode).setPhotoSelectListener(new PhotoSelectListener()));
    }
}
