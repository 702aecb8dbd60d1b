/*
 * Builds the action row for the tapped photo. Each button hands off to the collage view or to
 * another tool on CollageActivity: swap mode, the rotate tool, the adjust tool, the mask tool, or
 * removing the photo. The activity must be a CollageActivity, because createContent casts it.
 */
package collagetools;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * What can be done to the tapped photo: swap it with another cell's (tap the other cell), turn or
 * mirror it, change its look or its cell's shape, or take it out of the collage.
 */
public class PhotoTool extends Operation {
    private final CollageView collageView;

    public PhotoTool(Activity activity, CollageView collageView) {
        super(activity);
        this.collageView = collageView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        final CollageActivity collage = (CollageActivity) activity;
        LinearLayout row = row(column);
        // Only starts swap mode; the swap itself happens when the user taps another cell.
        button(row, activity.getString(R.string.collage_swap), 0, v -> collageView.enterSwapMode());
        button(row, activity.getString(R.string.collage_transform_rotate), 0, v -> collage.showRotateTool());
        button(row, activity.getString(R.string.tab_effect), 0, v -> collage.showAdjustTool(0));
        button(row, activity.getString(R.string.tab_shape), 0, v -> collage.showMaskTool());
        button(row, activity.getString(R.string.collage_transform_delete), 0, v -> {
            collageView.removeSelectedPhoto();
            // Runs after the removal so the activity's tool state is reset once the photo has left
            // the collage.
            collage.resetOperationState();
        });
    }
}
