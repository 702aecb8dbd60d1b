/*
 * Shows the trim hint and two reset buttons: the one-photo reset reloads StitchView's selected
 * photo, the other reloads every photo, both through the view's load calls with the same two true
 * flags. refresh keeps the one-photo button's visibility in step with the selection and runs each
 * time the operation is shown.
 */
package stitch;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * Trimming the photos' ends: the selected photo's handles trim it (the view does it); here the
 * trims of the selected photo, or of all, are undone.
 */
public class CropOperation extends Operation {
    private final StitchView stitchView;
    private TextView resetOne;

    public CropOperation(Activity activity, StitchView stitchView) {
        super(activity);
        this.stitchView = stitchView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        TextView hint = new TextView(activity);
        hint.setText(R.string.stitch_trim_tip);
        hint.setTextColor(0xFF212121);
        column.addView(hint);
        LinearLayout row = row(column);
        // resetOne is kept so refresh can hide it; the handler still checks the selection, which
        // may have changed since the last refresh.
        resetOne = button(row, activity.getString(R.string.stitch_reset_photo), 0, v -> {
            StitchPhoto photo = stitchView.getCurrentPhoto();
            if (photo != null) {
                stitchView.loadPhoto(photo, true, true);
            }
        });
        button(row, activity.getString(R.string.stitch_reset_all), 0, v -> stitchView.loadPhotos(true, true));
    }

    @Override
    protected void onShown() {
        refresh();
    }

    /** Offers to undo the selected photo's trims only while a photo is selected. */
    public void refresh() {
        // resetOne is null until createContent has run, so refresh does nothing before then.
        if (resetOne != null) {
            resetOne.setVisibility(stitchView.getCurrentPhoto() == null ? View.GONE : View.VISIBLE);
        }
    }
}
