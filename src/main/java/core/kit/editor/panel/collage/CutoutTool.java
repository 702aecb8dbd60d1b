/*
 * Panel with one button that opens the system picture picker with request code 8. The picked
 * picture comes back to the hosting activity's onActivityResult under that code. dismiss and
 * dismissOnTouch both close the panel through handleBack.
 */
package core.kit.editor.panel.collage;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * Starts a cutout sticker: picks the picture to cut out (a picture picker, the app's own among
 * them, answers the screen's request 8; the screen hands it to the cutout screen).
 */
public class CutoutTool extends ToolPanel {
    public CutoutTool(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        button(row(column), activity.getString(R.string.collage_cutout_pick), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 8 is how the result tells this pick apart from the activity's other picker
                // requests.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 8);
            }
        });
        return column;
    }

    /** Closes the panel when it shows; true when it did. */
    public boolean dismiss() {
        return handleBack();
    }

    /**
     * Same as dismiss: closes the panel only if it is showing, and reports whether it did.
     */
    public boolean dismissOnTouch() {
        return handleBack();
    }
}
