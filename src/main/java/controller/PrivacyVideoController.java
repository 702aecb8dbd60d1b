package controller;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;
import privacy.PrivacyManager;

/**
 * The videos page in privacy mode: the private videos of the vault (written for its callers: the
 * class was not in the tree); selected ones can be restored or deleted.
 */
public class PrivacyVideoController extends PrivacyEditController {

    public PrivacyVideoController(VideoAlbumActivity activity) {
        super(activity);
    }

    @Override
    protected List<ImageEntity> loadItems() {
        List<ImageEntity> videos = new ArrayList<>();
        for (ImageEntity entity : PrivacyManager.getInstance().getEntries(true)) {
            if (entity.isVideo()) {
                videos.add(entity);
            }
        }
        return videos;
    }

    @Override
    protected int[] getSelectActions() {
        return new int[]{R.string.video_restore, R.string.video_delete};
    }

    @Override
    protected void onSelectAction(int action, List<ImageEntity> selected) {
        if (action == R.string.video_restore) {
            ImageActions.unhideImages(activity, selected, this::onActionDone);
        } else if (action == R.string.video_delete) {
            ImageActions.deleteImages(activity, selected, this::onActionDone);
        }
    }
}
