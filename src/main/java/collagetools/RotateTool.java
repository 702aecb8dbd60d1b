/*
 * Offers three buttons that pass an action code to apply. Code 0 rotates, 1 mirrors horizontally,
 * and any other value mirrors vertically. Each change goes to the selected CollagePhoto, and the
 * collage view then refreshes its photos.
 */
package collagetools;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * Turns the selected photo a quarter clockwise or mirrors it, then loads it again.
 */
public class RotateTool extends Operation {
    private final CollageView collageView;

    public RotateTool(Activity activity, CollageView collageView) {
        super(activity);
        this.collageView = collageView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.collage_transform_rotate), 0, v -> apply(0));
        button(row, activity.getString(R.string.collage_transform_flip_h), 0, v -> apply(1));
        button(row, activity.getString(R.string.collage_transform_flip_v), 0, v -> apply(2));
    }

    private void apply(int action) {
        CollagePhoto photo = collageView.getSelectedPhoto();
        // With no selected photo, the buttons do nothing.
        if (photo == null) {
            return;
        }
        if (action == 0) {
            photo.rotate(activity);
        } else if (action == 1) {
            photo.hFlip(activity);
        } else {
            photo.vFlip(activity);
        }
        // The photo changes itself on the activity; the view must reload photos to show the
        // result.
        collageView.refreshPhotos();
    }
}
