/*
 * Static helpers for the preview and album screens. Screens named only as strings are reached
 * through screen(), and their lists go through ObjectCache before the start. Move and copy check
 * the album name first, then hand the work to ImageActions with a callback. The trash paths show
 * DeleteDialog and run the TrashStore work on the pool through inBackground. They then toast, post
 * an ImageSelectEvent and tell the caller, all on the UI thread.
 */
package helper;

import android.content.Intent;
import android.net.Uri;

import com.lb.library.ToastUtil;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.db.TrashStore;
import com.prisario.gallery.dialog.DeleteDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The preview's item actions that the built ImageActions has no entry for (written for its
 * callers: the class was not in the tree): a turn by any quarter, and the screens that show,
 * move, copy or set an item. The newer screens are started by class name with the extras and the
 * ObjectCache keys that their own start methods use.
 */
public final class ImageOps {
    /**
     * Package prefix for screen(), joined with a simple class name such as "MoveToAlbumActivity".
     */
    private static final String ACTIVITY = "com.prisario.gallery.activity.";

    /**
     * Turns the picture clockwise by 90, 180 or 270 degrees, one quarter at a time.
     */
    public static void rotate(ImageEntity entity, int degrees) {
        // Makes one ImageActions.rotateImage call per started quarter, since the loop runs while
        // turned is below degrees. 180 gives two calls, 270 three, 0 or less none, and 100 gives
        // two.
        for (int turned = 0; turned < degrees; turned += 90) {
            ImageActions.rotateImage(entity);
        }
    }

    /**
     * The album picker; request code 8 reports the move or copy.
     */
    public static void moveToAlbum(BaseActivity activity, List<ImageEntity> list, boolean copy) {
        // The list is stored before the start so the picker finds it when it opens; the key is
        // kept exactly as written.
        ObjectCache.put("move_or_cpoy_list", list);
        // is_copy tells the picker whether to copy rather than move.
        activity.startActivityForResult(screen(activity, "MoveToAlbumActivity").putExtra("is_copy", copy), 8);
    }

    public static void moveToPrivacyAlbum(BaseActivity activity, List<ImageEntity> list) {
        // Uses the same request code 8 as moveToAlbum, so onActivityResult sees both under one
        // code.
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
        // The details screen takes a list even for one item.
        ObjectCache.put("preview_detail", entities);
        activity.startActivity(screen(activity, privacy ? "DetailPrivacyActivity" : "DetailPreviewActivity"));
    }

    /**
     * The wallpaper crop screen for the picture, for both the home and the lock screen.
     */
    public static void setAsWallpaper(BaseActivity activity, ImageEntity entity) {
        // The picture's file becomes the intent's data URI, with both screen flags set and the
        // entity's orientation passed along.
        activity.startActivity(screen(activity, "SetWallpaperActivity").setData(Uri.fromFile(new File(entity.getPath())))
                .putExtra("home_screen", true).putExtra("lock_screen", true)
                .putExtra("image_orientation", entity.getOrientation()));
    }

    /**
     * The subtitle files that can go with the video.
     */
    /**
     * The gallery's albums (the main screen).
     */
    public static void open(BaseActivity activity) {
        activity.startActivity(new Intent(activity, com.prisario.gallery.activity.MainActivity.class));
    }

    /**
     * Opens the subtitle list screen, passing the video under KEY_VIDEO.
     */
    public static void selectSubtitle(BaseActivity activity, ImageEntity entity) {
        activity.startActivity(screen(activity, "ActivitySubtitleList").putExtra("KEY_VIDEO", entity));
    }

    /**
     * The album of the item, as the Albums page opens it.
     */
    public static void openInFolder(BaseActivity activity, ImageEntity entity) {
        // Scans every album from DBManager in turn. The first album with the item's bucket id
        // opens; with no match, nothing opens.
        for (GroupEntity group : DBManager.getInstance().queryAlbums()) {
            if (group.getBucketId() == entity.getBucketId()) {
                AlbumImageActivity.start(activity, group);
                return;
            }
        }
    }

    /**
     * The picture alone in the preview screen.
     */
    public static void openImage(BaseActivity activity, ImageEntity entity) {
        List<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        // A one-item list opened at index 0, so the preview shows only this picture.
        PhotoPreviewActivity.startFromActivity(activity, list, 0, null);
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
        // The callback is set on the activity before the picker starts, so the picker's result can
        // reach it.
        activity.setMoveCallback(callback);
        // false means the items are moved, not copied.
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
        // A blank name stops here with false, and ImageActions is never called.
        if (!hasName(activity, group)) {
            return false;
        }
        // The target folder is null when the group has no album path. The callback hears false,
        // which marks a move.
        return ImageActions.moveImages(activity, list, albumDir(group), group.getBucketName(), () -> callback.finishWithResult(false));
    }

    public static boolean copyToAlbum(BaseActivity activity, List list, GroupEntity group, AlbumCallback callback) {
        if (!hasName(activity, group)) {
            return false;
        }
        // Works like the move, but the callback hears true.
        return ImageActions.copyImages(activity, list, albumDir(group), group.getBucketName(), () -> callback.finishWithResult(true));
    }

    /**
     * A new album needs a name: an empty one is refused with a toast.
     */
    private static boolean hasName(BaseActivity activity, GroupEntity group) {
        // Null, empty and whitespace-only names such as "  " are all refused.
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
        // Items must be GroupEntity or ImageEntity; anything else fails the ImageEntity cast.
        for (Object item : selected) {
            if (item instanceof GroupEntity) {
                albums.add((GroupEntity) item);
            } else {
                pictures.add((ImageEntity) item);
            }
        }
        // The albums' pictures, read from DBManager, are appended after the directly chosen ones.
        pictures.addAll(DBManager.getInstance().toImages(albums));
        // The callback ignores its flag: it toasts the album name and closes the picker.
        copyToAlbum(activity, pictures, group, isCopy -> {
            com.lb.library.ToastUtil.showToast(activity, activity.getString(image.photoedit.photogallery.R.string.added_to_album, group.getBucketName()));
            activity.finish();
        });
    }

    private static File albumDir(GroupEntity group) {
        return group.getAlbumPath() == null ? null : new File(group.getAlbumPath());
    }

    /**
     * Told when a trash action has ended: success, or for a delete for good, whether all went.
     */
    public interface TrashCallback {
        void onResult(boolean success);
    }

    /**
     * The newer screens' delete: once the user confirms, the items go to the trash (TrashStore)
     * and event 8 (deleted) is posted; done (may be null) runs after it. Private items are
     * deleted as the private area deletes them (ImageActions).
     */
    public static void deleteImages(BaseActivity activity, List list, Runnable done) {
        // A copy of the list, so the caller may change its own list while the dialog waits.
        List<ImageEntity> items = new ArrayList<>(list);
        // The first item decides for the whole list: if it has a private time, every item goes the
        // private way. An empty list goes to the dialog with a count of 0.
        if (!items.isEmpty() && items.get(0).hasPrivateTime()) {
            // done::run turns the Runnable into the callback that ImageActions takes; a null done
            // stays null.
            ImageActions.deleteImages(activity, items, done == null ? null : done::run);
            return;
        }
        // Work starts only on confirm. The collection returned by moveToTrash is counted off the
        // UI thread, and the count goes to the toast.
        new DeleteDialog(activity, items.size(), v -> inBackground(activity, () -> TrashStore.moveToTrash(items).size(), moved -> {
            // Any count above zero shows the trash message, even when some items were not moved.
            ToastUtil.showToast(activity, moved > 0 ? R.string.moved_to_trash : R.string.delete_failed);
            // Posted whatever the count, so listeners hear of failed deletes too.
            EventBus.getInstance().post(ImageSelectEvent.create(8));
            if (done != null) {
                done.run();
            }
        })).show();
    }

    /**
     * Puts trash items back where they were; event 10 (restored) is posted.
     */
    public static void restoreFromTrash(BaseActivity activity, List list, TrashCallback callback) {
        List<ImageEntity> items = new ArrayList<>(list);
        inBackground(activity, () -> TrashStore.restore(items).size(), restored -> {
            // The toast shows the number restored, 0 included.
            ToastUtil.showToast(activity, activity.getString(R.string.privacy_restore_count, restored));
            EventBus.getInstance().post(ImageSelectEvent.create(10));
            if (callback != null) {
                // True when at least one item came back.
                callback.onResult(restored > 0);
            }
        });
    }

    /**
     * Deletes trash items for good once the user confirms; event 8 is posted.
     */
    public static void deleteFromTrash(BaseActivity activity, List list, TrashCallback callback) {
        List<ImageEntity> items = new ArrayList<>(list);
        // TrashStore.delete returns the number of items deleted.
        new DeleteDialog(activity, items.size(), v -> inBackground(activity, () -> TrashStore.delete(items), deleted -> {
            ToastUtil.showToast(activity, deleted > 0 ? R.string.delete_success : R.string.delete_failed);
            EventBus.getInstance().post(ImageSelectEvent.create(8));
            if (callback != null) {
                // True only when every item went: 3 of 3 gives true, 2 of 3 gives false.
                callback.onResult(deleted == items.size());
            }
        })).show();
    }

    private interface Work {
        int run();
    }

    private interface Result {
        void onDone(int count);
    }

    /**
     * Runs work on a pool thread, then posts result with its count to the UI thread through the
     * activity, which stays referenced until the work ends.
     */
    private static void inBackground(BaseActivity activity, Work work, Result result) {
        ThreadPools.getPoolExecutor().execute(() -> {
            int count = work.run();
            activity.runOnUiThread(() -> result.onDone(count));
        });
    }

    /**
     * Puts the private item back into the gallery (the Privacy page's unhide).
     */
    public static void moveOutOfPrivacy(BaseActivity activity, ImageEntity entity) {
        List<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        // The reload event is posted from the completion callback of ImageActions.
        ImageActions.unhideImages(activity, list, () -> EventBus.getInstance().post(com.prisario.gallery.module.event.ReloadEvent.create()));
    }

    /**
     * Asks whether all the items of the private album go back into the gallery; on OK they are
     * unhidden and the callback hears true.
     */
    public static void confirm(BaseActivity activity, List items, TrashCallback callback) {
        List<ImageEntity> list = new ArrayList<>(items);
        // Title and message come from string resources, and the message gets the item count.
        new dialog.ConfirmDialog(activity, activity.getString(R.string.move_out_privacy),
                activity.getString(R.string.move_out_privacy_all, list.size()), v -> {
            ImageActions.unhideImages(activity, list, () -> EventBus.getInstance().post(com.prisario.gallery.module.event.ReloadEvent.create()));
            // Called as soon as unhideImages returns, not from its completion callback, so the
            // reload event may come later. Unlike the trash methods, this one needs a non-null
            // callback.
            callback.onResult(true);
        }).show();
    }

    private static Intent screen(BaseActivity activity, String name) {
        // Builds an explicit intent in the activity's own package. If no screen matches the name,
        // startActivity throws ActivityNotFoundException.
        return new Intent().setClassName(activity, ACTIVITY + name);
    }
}
