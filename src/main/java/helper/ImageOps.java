package helper;

import android.content.Intent;
import android.net.Uri;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The preview's item actions that the built ImageActions has no entry for (written for its
 * callers: the class was not in the tree): a turn by any quarter, and the screens that show,
 * move, copy or set an item. The newer screens are started by class name with the extras and the
 * ObjectCache keys that their own start methods use.
 */
public final class ImageOps {
    private static final String ACTIVITY = "com.prisario.gallery.activity.";

    /**
     * Turns the picture clockwise by 90, 180 or 270 degrees, one quarter at a time.
     */
    public static void rotate(ImageEntity entity, int degrees) {
        for (int turned = 0; turned < degrees; turned += 90) {
            ImageActions.rotateImage(entity);
        }
    }

    /**
     * The album picker; request code 8 reports the move or copy.
     */
    public static void moveToAlbum(BaseActivity activity, List<ImageEntity> list, boolean copy) {
        ObjectCache.put("move_or_cpoy_list", list);
        activity.startActivityForResult(screen(activity, "MoveToAlbumActivity").putExtra("is_copy", copy), 8);
    }

    public static void moveToPrivacyAlbum(BaseActivity activity, List<ImageEntity> list) {
        ObjectCache.put("move_list", list);
        activity.startActivityForResult(screen(activity, "MoveToPrivacyAlbumActivity"), 8);
    }

    /**
     * The details page of one item; a private item gets the private one, which closes with the
     * private area.
     */
    public static void showDetail(BaseActivity activity, ImageEntity entity, boolean privacy) {
        List<ImageEntity> entities = new ArrayList<>();
        entities.add(entity);
        ObjectCache.put("preview_detail", entities);
        activity.startActivity(screen(activity, privacy ? "DetailPrivacyActivity" : "DetailPreviewActivity"));
    }

    /**
     * The wallpaper crop screen for the picture, for both the home and the lock screen.
     */
    public static void setAsWallpaper(BaseActivity activity, ImageEntity entity) {
        activity.startActivity(screen(activity, "SetWallpaperActivity").setData(Uri.fromFile(new File(entity.getPath())))
                .putExtra("home_screen", true).putExtra("lock_screen", true)
                .putExtra("image_orientation", entity.getOrientation()));
    }

    /**
     * The subtitle files that can go with the video.
     */
    public static void selectSubtitle(BaseActivity activity, ImageEntity entity) {
        activity.startActivity(screen(activity, "ActivitySubtitleList").putExtra("KEY_VIDEO", entity));
    }

    /**
     * The album of the item, as the Albums page opens it.
     */
    public static void openInFolder(BaseActivity activity, ImageEntity entity) {
        for (GroupEntity group : DBManager.getInstance().queryAlbums()) {
            if (group.getBucketId() == entity.getBucketId()) {
                AlbumImageActivity.start(activity, group);
                return;
            }
        }
    }

    /**
     * Told whether the items were moved to the album that the user picked.
     */
    public interface ResultCallback {
        void onResult(boolean moved);
    }

    /**
     * The album picker for moving the items; the screen's result tells the callback.
     */
    public static void moveToAlbum(BasePreviewActivity activity, List<ImageEntity> list, ResultCallback callback) {
        activity.setMoveCallback(callback);
        moveToAlbum(activity, list, false);
    }

    /**
     * Told when a move or copy to an album has ended.
     */
    public interface AlbumCallback {
        void finishWithResult(boolean isCopy);
    }

    /**
     * Moves the items into the album's folder (a new album: its name under the albums folder).
     */
    public static boolean moveToAlbum(BaseActivity activity, List list, GroupEntity group, AlbumCallback callback) {
        if (!hasName(activity, group)) {
            return false;
        }
        return ImageActions.moveImages(activity, list, albumDir(group), group.getBucketName(), () -> callback.finishWithResult(false));
    }

    public static boolean copyToAlbum(BaseActivity activity, List list, GroupEntity group, AlbumCallback callback) {
        if (!hasName(activity, group)) {
            return false;
        }
        return ImageActions.copyImages(activity, list, albumDir(group), group.getBucketName(), () -> callback.finishWithResult(true));
    }

    /**
     * A new album needs a name: an empty one is refused with a toast.
     */
    private static boolean hasName(BaseActivity activity, GroupEntity group) {
        if (android.text.TextUtils.isEmpty(group.getBucketName()) || group.getBucketName().trim().isEmpty()) {
            com.lb.library.ToastUtil.showToast(activity, image.photoedit.photogallery.R.string.name_empty);
            return false;
        }
        return true;
    }

    /**
     * Adds the chosen pictures, and those of the chosen albums, to the album: copies them into its
     * folder, then ends the picker.
     */
    public static void share(BaseActivity activity, List selected, GroupEntity group) {
        List<ImageEntity> pictures = new ArrayList<>();
        List<GroupEntity> albums = new ArrayList<>();
        for (Object item : selected) {
            if (item instanceof GroupEntity) {
                albums.add((GroupEntity) item);
            } else {
                pictures.add((ImageEntity) item);
            }
        }
        pictures.addAll(DBManager.getInstance().toImages(albums));
        copyToAlbum(activity, pictures, group, isCopy -> {
            com.lb.library.ToastUtil.showToast(activity, activity.getString(image.photoedit.photogallery.R.string.added_to_album, group.getBucketName()));
            activity.finish();
        });
    }

    private static File albumDir(GroupEntity group) {
        return group.getAlbumPath() == null ? null : new File(group.getAlbumPath());
    }

    private static Intent screen(BaseActivity activity, String name) {
        return new Intent().setClassName(activity, ACTIVITY + name);
    }
}
