/*
 * Lists the gallery database's videos that have no private time, and maps the two bottom-bar
 * actions to ImageActions hide and delete, each finishing through onActionDone. Construction also
 * starts an asynchronous rescan of the media index.
 */
package controller;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The videos page's list of the device's videos, newest first, but the private ones (written for
 * its callers: the class was not in the tree); selected videos can be made private or deleted.
 */
public class NormalVideoController extends PrivacyEditController {

    public NormalVideoController(VideoAlbumActivity activity) {
        super(activity);
        // the gallery's index follows the device's media store (its change reloads the list)
        ImageScanner.getInstance().rescanAsync();
    }

    @Override
    protected List<ImageEntity> loadItems() {
        List<ImageEntity> videos = new ArrayList<>();
        // Runs on a pool thread through PrivacyEditController.reload. The query returns untyped
        // items, so each one is cast to ImageEntity, and the query's order is kept.
        for (Object item : DBManager.getInstance().queryAllImages()) {
            ImageEntity entity = (ImageEntity) item;
            // Keeps videos only and drops any that have a private time, so a video leaves this
            // list once it is made private.
            if (entity.isVideo() && !entity.hasPrivateTime()) {
                videos.add(entity);
            }
        }
        return videos;
    }

    @Override
    protected int[] getSelectActions() {
        return new int[]{R.string.video_make_private, R.string.video_delete};
    }

    @Override
    protected void onSelectAction(int action, List<ImageEntity> selected) {
        // The action is the string resource id used as the button's title, so it is compared
        // against those same ids.
        if (action == R.string.video_make_private) {
            ImageActions.hideImages(activity, selected, this::onActionDone);
        } else if (action == R.string.video_delete) {
            ImageActions.deleteImages(activity, selected, this::onActionDone);
        }
    }
}
