/*
 * Binds the shared pager preview to OriginalPhoto, loading each page from the photo's path and
 * sending titles to the picker screen.
 */
package lib.photo.editor.preview;

import android.app.Activity;

import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.entity.OriginalPhoto;

/**
 * The picker's full-size preview: a pager over the grid's pictures, titled "N/COUNT" on the
 * picker's toolbar.
 */
public class PhotoPreviewHelper extends PickerPreview<OriginalPhoto> {

    /**
     * The activity must be a PictureSelectActivity; any other activity fails the cast when the
     * preview is built.
     */
    public PhotoPreviewHelper(Activity activity) {
        super(activity, OriginalPhoto::getPath, ((PictureSelectActivity) activity)::setPreviewTitle);
    }

    /**
     * Valid only after show with a non-empty list, because current() indexes the shown list.
     */
    public String getCurrentPath() {
        return current().getPath();
    }
}
