package lib.photo.editor.adapter;

import android.app.Activity;

import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.entity.OriginalPhoto;

import java.util.ArrayList;

/**
 * The picker's grid of pictures: a tap picks one (PictureSelectActivity.addPhoto checks it), the
 * corner button previews it; a picked picture shows how often it is selected.
 */
public class PhotoAdapter extends PickerPhotoAdapter<OriginalPhoto> {
    private final SelectedPhotoManager manager;

    public PhotoAdapter(Activity activity, SelectedPhotoManager manager) {
        super(activity);
        this.manager = manager;
    }

    @Override
    protected String pathOf(OriginalPhoto photo) {
        return photo.getPath();
    }

    @Override
    protected int countOf(OriginalPhoto photo) {
        return manager.count(photo.getPath());
    }

    @Override
    protected void pick(OriginalPhoto photo) {
        ((PictureSelectActivity) activity).addPhoto(photo.getPath());
    }

    @Override
    protected void preview(ArrayList<OriginalPhoto> photos, int position) {
        ((PictureSelectActivity) activity).updatePreview(photos, position);
    }
}
