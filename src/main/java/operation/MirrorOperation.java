/*
 * One button toggles mirroring by calling setColor with the present colour and the opposite
 * mirrored flag, so only the mirroring changes.
 */
package operation;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import collage.LayoutItem;
import image.photoedit.photogallery.R;

/**
 * Mirrors the selected photo, or all when none is selected.
 */
public class MirrorOperation extends Operation {
    private final FreeStyleView freeStyleView;

    public MirrorOperation(Activity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freeStyleView = freeStyleView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        button(row(column), activity.getString(R.string.collage_transform_flip_h), 0, v -> {
            // With a photo selected, its own colour and flag are read; with none, the view's own
            // colour and flag are read instead.
            LayoutItem selected = freeStyleView.getSelected();
            if (selected != null) {
                freeStyleView.setColor(selected.getColor(), !selected.isMirrored());
            } else {
                freeStyleView.setColor(freeStyleView.getColor(), !freeStyleView.isMirrored());
            }
        });
    }
}
