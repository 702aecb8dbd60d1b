/*
 * Static entry points for gallery actions on selected images and videos. File operations (hide,
 * unhide, move, copy, delete, rename) are turned into FileItem lists and handed to TaskManager
 * together with a callback object. That callback runs the caller's Task, shows a toast and comes
 * back here through removeFromDatabase, updateMovedImages or addToDatabase. Those methods finish
 * the database work on the thread pool and post an ImageSelectEvent. Other actions either write
 * the database directly (favourites, rotation) or start activities through intents, some of them
 * only after AdHelper's interstitial.
 */
package com.prisario.gallery.actions;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.prisario.file.core.task.TaskManager;
import com.prisario.file.core.task.TaskResultListener;
import com.prisario.file.core.task.TaskUiLauncher;
import com.prisario.file.entity.DocItem;
import com.prisario.file.entity.FileEntity;
import com.prisario.file.entity.FileItem;
import com.prisario.file.entity.FolderItem;
import com.prisario.file.operation.MediaInfoStore;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.activity.SetPasswordActivtiy;
import com.prisario.gallery.ads.AdHelper;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.dialog.DeleteDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;
import com.lb.library.CryptoUtil;
import com.lb.library.FileUtil;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageActions {
    /**
     * True only when both a password and a security question are stored; hideImages opens the
     * password setup instead of hiding when this is false.
     */
    public static boolean isPasswordSet() {
        SettingsPrefs.getInstance();
        if (SettingsPrefs.getPassword() != null) {
            SettingsPrefs.getInstance();
            if (SettingsPrefs.getQuestion() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one visible item per entity and rewrites each entity in place before the task runs.
     * The item keeps the current hidden path, the entity's description receives that same path,
     * and the entity's path becomes the parent folder plus the decrypted file name. Returns true
     * once the batch is submitted.
     */
    public static boolean unhideImages(Context context, List entities, Task callback) {
        ArrayList items = new ArrayList(entities.size());
        Iterator iterator = entities.iterator();

        while (iterator.hasNext()) {
            ImageEntity entity = (ImageEntity) (iterator.next());
            FileItem item;
            // Images go in as FolderItem and everything else as DocItem. The file task tells the
            // two apart by type, so this split is repeated in every batch builder.
            if (entity.isImage()) {
                item = new FolderItem();
            } else {
                item = new DocItem();
            }

            item.path = entity.getPath();
            item.hidden = false;
            item.title = entity.getTitle();
            // This must come before setPath: UnhideCallback's addToDatabase finds each entity by
            // comparing this description with the item's original path.
            entity.setDescription(entity.getPath());
            String path = item.path;
            File file = new File(path);
            String parent = file.getParent();
            String name = file.getName();
            entity.setPath(parent + File.separator + CryptoUtil.decrypt(name));
            // Clears the private time that hasPrivateTime reads in removeFromDatabase and
            // rotateImage.
            entity.setPrivateTime(0L);
            items.add(item);
        }

        TaskManager.getInstance().submitBatchWithCheck(items, new UnhideCallback(callback, context, entities), new TaskUiLauncher());
        return true;
    }

    /**
     * Without a password and question, opens SetPasswordActivtiy and returns false with nothing
     * submitted. Otherwise every entity becomes a hidden item carrying its current path and title.
     * The entities themselves stay unchanged until HideCallback removes them from the database.
     */
    public static boolean hideImages(Context context, List entities, Task callback) {
        if (!isPasswordSet()) {
            AndroidUtil.start(context, SetPasswordActivtiy.class);
            return false;
        } else {
            ArrayList items = new ArrayList(entities.size());
            Iterator iterator = entities.iterator();

            while (iterator.hasNext()) {
                ImageEntity entity = (ImageEntity) (iterator.next());
                FileItem item;
                if (entity.isImage()) {
                    item = new FolderItem();
                } else {
                    item = new DocItem();
                }

                item.path = entity.getPath();
                item.hidden = true;
                item.title = entity.getTitle();
                items.add(item);
            }

            TaskManager.getInstance().submitBatchWithCheck(items, new HideCallback(callback, context, entities), new TaskUiLauncher());
            return true;
        }
    }

    /**
     * Writes the favourite flag for all entities in one database call. A zero row count gives the
     * failure toast and no event; any other count gives the add or remove toast and event type 1.
     * Returns true even when nothing changed.
     */
    public static boolean setCollection(Context context, List entities, boolean collect) {
        int messageId = collect ? R.string.collection_add : R.string.collection_remove;
        DBManager dbManager = DBManager.getInstance();
        int count = dbManager.updateCollectState(entities, collect);
        ToastUtil.showToast(context, count == 0 ? R.string.collection_fail : messageId);
        if (count > 0) {
            EventBus.getInstance().post(ImageSelectEvent.create(1));
        }

        return true;
    }

    public static void shareImage(Context context, ImageEntity entity) {
        // A null entity does nothing. The stream URI comes from toUri, so on API 24 and later it
        // is a content URI and the grant flags let the receiving app read it.
        if (entity != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            Uri uri = toUri(context, entity.getPath());
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        }
    }

    public static void shareVideo(Context context, String path) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(67108864);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = toUri(context, path);
        intent.setDataAndType(uri, "video/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        context.startActivity(intent);
    }

    public static void openCamera(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        // Request code 1 is how the activity's onActivityResult recognises the camera's return.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Hands a launcher Runnable to AdHelper.showFeatureInterstitial; the method returns true
     * whether or not the cutting screen ends up opening.
     */
    public static boolean cutVideo(BaseActivity activity, ImageEntity entity) {
        AdHelper.showFeatureInterstitial(activity, new VideoCutLauncher(activity, entity));
        return true;
    }

    /**
     * Same pattern as cutVideo, with PhotoEditLauncher opening the editor.
     */
    public static boolean editPhoto(BaseActivity activity, ImageEntity entity) {
        AdHelper.showFeatureInterstitial(activity, new PhotoEditLauncher(activity, entity));
        return true;
    }

    /**
     * Same pattern again; PuzzleLauncher limits the selection it passes on.
     */
    public static boolean openPuzzle(BaseActivity activity, List entities) {
        AdHelper.showFeatureInterstitial(activity, new PuzzleLauncher(entities, activity));
        return true;
    }

    /**
     * Offers the image through a chooser to apps that accept ATTACH_DATA; request code 7
     * identifies the result.
     */
    public static void setAsPicture(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.putExtra("mimeType", "image/*");
        // The read grant is added on every release, and the branch below adds the write grant on
        // API 24 and later.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = toUri(activity, entity.getPath());
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.set_up_photos)), 7);
    }

    /**
     * Turns the image 90 degrees clockwise, wrapping around: 270 goes to 0. Width and height
     * trade places with each turn.
     */
    public static void rotateImage(ImageEntity entity) {
        int orientation = (entity.getOrientation() + 90) % 360;
        entity.setOrientation(orientation);
        int oldWidth = entity.getWidth();
        entity.setWidth(entity.getHeight());
        entity.setHeight(oldWidth);
        if (entity.hasPrivateTime()) {
            // Hidden files keep their metadata in the file library's own store
            TaskManager.getInstance();
            // The whole hidden-file list is loaded, searched, and written back as one unit.
            List hiddenFiles = TaskManager.listHiddenFiles();
            Iterator iterator = hiddenFiles.iterator();

            while (iterator.hasNext()) {
                FileEntity file = (FileEntity) (iterator.next());
                // Matches on id or on path and stops at the first hit; only the orientation is
                // stored for hidden files, not the swapped width and height.
                if (file.id == entity.getId() || file.data.equals(entity.getPath())) {
                    file.orientation = orientation;
                    break;
                }
            }

            // The full list is written back whether or not an entry matched.
            MediaInfoStore.writeItems(hiddenFiles);
        } else {
            // Visible entities update one image row keyed by _id inside a transaction. If anything
            // throws, the exception is printed and the transaction ends without being marked
            // successful, so nothing is committed.
            DBManager dbManager = DBManager.getInstance();
            SQLiteDatabase database = null;

            try {
                database = dbManager.openDatabase();
                database.beginTransaction();
                ContentValues values = new ContentValues();
                values.clear();
                values.put("orientation", orientation);
                // These are the values after the swap above.
                values.put("width", entity.getWidth());
                values.put("height", entity.getHeight());
                database.update("image", values, "[_id] = ?", new String[]{String.valueOf(entity.getId())});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // openDatabase may have thrown and left database null; closeDatabase runs in every
                // case.
                if (database != null) {
                    database.endTransaction();
                }

                dbManager.closeDatabase();
            }
        }

        // Event type 3 is posted on both branches, including when the write threw.
        EventBus.getInstance().post(ImageSelectEvent.create(3));
    }

    /**
     * newName carries no extension. The new path keeps the old folder and appends whatever
     * getFileExtension returns for the old path: for /d/a.jpg and newName b, newPath is /d/b
     * followed by that extension.
     */
    public static boolean renameImage(Context context, ImageEntity entity, String newName, Task callback) {
        String extension = FileUtil.getFileExtension(entity.getPath());
        String newPath = new File(entity.getPath()).getParent() + File.separator + newName + extension;
        // An existing file at the new path stops the rename with a toast and returns false;
        // nothing is submitted.
        if ((new File(newPath)).exists()) {
            ToastUtil.showToast(context, R.string.name_has_existed);
            return false;
        } else {
            FileItem item = new FileItem();
            item.path = entity.getPath();
            // thumbPath carries the new base name for the library's one-item rename;
            // RenameCallback then writes newPath into the entity and the image row.
            item.thumbPath = newName;
            TaskManager.getInstance().submitOne(item, new RenameCallback(callback, context, entity, newPath), new TaskUiLauncher());
            return true;
        }
    }

    /**
     * A null targetDir means the album named albumName, resolved through
     * GalleryFileUtils.getAlbumDir. A folder refused by isPathAllowed gives a toast and returns
     * false. Otherwise each item carries its source path and the target folder, and the entities
     * stay unchanged until MoveCallback passes them to updateMovedImages.
     */
    public static boolean moveImages(Context context, List entities, File targetDir, String albumName, Task callback) {
        ArrayList items = new ArrayList(entities.size());
        File dir = targetDir;
        if (targetDir == null) {
            dir = GalleryFileUtils.getAlbumDir(albumName);
        }

        String targetPath = dir.getAbsolutePath();
        if (!isPathAllowed(context, targetPath)) {
            ToastUtil.showToast(context, R.string.operation_limit);
            return false;
        } else {
            Iterator iterator = entities.iterator();

            while (iterator.hasNext()) {
                ImageEntity entity = (ImageEntity) (iterator.next());
                FileItem item;
                if (entity.isImage()) {
                    item = new FolderItem();
                } else {
                    item = new DocItem();
                }

                item.path = entity.getPath();
                item.altPath = targetPath;
                items.add(item);
            }

            TaskManager.getInstance().submitBatchWithSd(items, new MoveCallback(callback, context, entities, targetPath), new TaskUiLauncher());
            return true;
        }
    }

    /**
     * Uses the same target rules as moveImages, but builds one copy entity per source describing
     * the new file. The copy's description holds the source path, which is the key addToDatabase
     * matches on. Its bucket and album name describe the target folder. Only the copies go to
     * CopyCallback; the original entities are not modified.
     */
    public static boolean copyImages(Context context, List entities, File targetDir, String albumName, Task callback) {
        ArrayList items = new ArrayList(entities.size());
        List copies = new ArrayList();
        File dir = targetDir;
        if (targetDir == null) {
            dir = GalleryFileUtils.getAlbumDir(albumName);
        }

        String targetPath = dir.getAbsolutePath();
        if (!isPathAllowed(context, targetPath)) {
            ToastUtil.showToast(context, R.string.operation_limit);
            return false;
        } else {
            Iterator iterator = entities.iterator();

            while (iterator.hasNext()) {
                ImageEntity entity = (ImageEntity) (iterator.next());
                FileItem item;
                if (entity.isImage()) {
                    item = new FolderItem();
                } else {
                    item = new DocItem();
                }

                item.path = entity.getPath();
                item.altPath = targetPath;
                ImageEntity copy = entity.copy();
                // addToDatabase later replaces this path with the item's altPath once the copy
                // finishes.
                String copyPath = targetPath + File.separator + FileUtil.getFileName(entity.getPath() + FileUtil.getFileExtension(entity.getPath()));
                String dirName = (new File(targetPath)).getName();
                copy.setDescription(entity.getPath());
                copy.setPath(copyPath);
                // The bucket id is the hash of the lowercased folder path, as MediaStore makes it.
                // updateMovedImages computes it the same way, so both must stay in step.
                copy.setBucketId(targetPath.toLowerCase().hashCode());
                // The album name is the last segment of the target folder, for example
                // /sdcard/Pictures/Trip gives Trip.
                copy.setAlbumName(dirName);
                // A zero hide time means the copy is not a favourite.
                copy.setHideTime(0L);
                items.add(item);
                copies.add(copy);
            }

            TaskManager.getInstance().submitBatchWithPath(items, new CopyCallback(callback, context, copies), new TaskUiLauncher());
            return true;
        }
    }

    /**
     * Nothing is deleted here: the items are prepared and a DeleteDialog asks for confirmation,
     * with its click listener submitting the batch. If showing the dialog throws, the exception is
     * only printed, and true is returned either way.
     */
    public static boolean deleteImages(Context context, List entities, Task callback) {
        ArrayList items = new ArrayList(entities.size());
        Iterator iterator = entities.iterator();

        while (iterator.hasNext()) {
            ImageEntity entity = (ImageEntity) (iterator.next());
            FileItem item;
            if (entity.isImage()) {
                item = new FolderItem();
            } else {
                item = new DocItem();
            }

            item.path = entity.getPath();
            item.hidden = false;
            item.title = entity.getTitle();
            items.add(item);
        }

        DeleteDialog dialog = new DeleteDialog(context, items.size(), new DeleteClickListener(items, callback, context, entities));

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // Drops the processed images from the database, or only notifies if they were already hidden
    static void removeFromDatabase(List entities, List files, int eventType) {
        // Only the first entity is checked: if it is hidden, the whole list is treated as absent
        // from the image table and only the event is posted.
        if (entities.size() > 0 && ((ImageEntity) entities.get(0)).hasPrivateTime()) {
            EventBus.getInstance().post(ImageSelectEvent.create(eventType));
            return;
        }

        List processed = new ArrayList();
        // Equal sizes are taken to mean every entity went through, so the match is skipped.
        // Otherwise an entity is kept once per item with the same path; for example, 3 entities
        // and 2 results keep the 2 whose paths match.
        if (entities.size() == files.size()) {
            processed.addAll(entities);
        } else {
            for (ImageEntity entity : (List<ImageEntity>) entities) {
                for (FileItem item : (List<FileItem>) files) {
                    if (item.path.equals(entity.getPath())) {
                        processed.add(entity);
                    }
                }
            }
        }

        // ImageRemoveTask performs the delete and the event on the thread pool, off the calling
        // thread.
        ThreadPools.getPoolExecutor().execute(new ImageRemoveTask(processed, eventType));
    }

    // Points the moved images at their new folder and stores the change
    static void updateMovedImages(List entities, List files, String targetPath) {
        // Entities with no matching item are left out and keep their old values.
        List moved = new ArrayList();
        for (ImageEntity entity : (List<ImageEntity>) entities) {
            String path = entity.getPath();
            for (FileItem item : (List<FileItem>) files) {
                if (item.path.equals(path)) {
                    // Example: targetPath /sdcard/DCIM/Trip gives the hash of /sdcard/dcim/trip
                    // and album name Trip. The new path comes from the item's altPath, not from
                    // targetPath.
                    int bucketId = targetPath.toLowerCase().hashCode();
                    String dirName = new File(targetPath).getName();
                    entity.setBucketId(bucketId);
                    entity.setAlbumName(dirName);
                    entity.setPath(item.altPath);
                    moved.add(entity);
                }
            }
        }

        // ImageUpdateTask saves the changed entities on the thread pool and posts event type 4 if
        // any row changed.
        ThreadPools.getPoolExecutor().execute(new ImageUpdateTask(moved));
    }

    // Matches the processed files by their original path and adds the images to the database
    static void addToDatabase(List entities, List files, int eventType) {
        List processed = new ArrayList();
        for (ImageEntity entity : (List<ImageEntity>) entities) {
            for (FileItem item : (List<FileItem>) files) {
                // Matching uses the description rather than the path, because copyImages and
                // unhideImages store the source path there before submitting.
                if (item.path.equals(entity.getDescription())) {
                    entity.setPath(item.altPath);
                    processed.add(entity);
                }
            }
        }

        // ImageInsertTask performs the insert and the event on the thread pool.
        ThreadPools.getPoolExecutor().execute(new ImageInsertTask(processed, eventType));
    }

    private static Uri toUri(Context context, String path) {
        File file = new File(path);
        Uri uri;
        // On API 24 and later this is a content URI from the FileProvider whose authority is the
        // package name plus .fileprovider. That provider must be declared, and getUriForFile
        // throws for files outside its configured paths. Earlier releases get a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    public static boolean renameGroup(final GroupEntity group, final String name) {
        // The album's folder is renamed on disk first (the library's one-item rename, which keeps
        // no extension for a folder and moves the media store rows); the database follows.
        FileItem item = new FileItem();
        // The item is the parent of group.getPath(); for example, a group path /x/Trip/a.jpg gives
        // /x/Trip.
        item.path = new File(group.getPath()).getParent();
        item.thumbPath = name;
        TaskManager.getInstance().submitOne(item, new TaskResultListener() {
            @Override
            public void onSuccess(List files) {
                // Only a non-empty result starts GroupRenameTask; an empty one leaves the database
                // unchanged and posts nothing. The method returns true before the rename finishes.
                if (!files.isEmpty()) {
                    ThreadPools.getPoolExecutor().execute(new GroupRenameTask(group, name));
                }
            }
        }, new TaskUiLauncher());
        return true;
    }

    private static boolean isPathAllowed(Context context, String path) {
        // On API 26 and later, with more than one storage volume, any path starting with the
        // second entry of getStorageVolumes is refused. With a single volume, or on older
        // releases, every path passes.
        if (Build.VERSION.SDK_INT >= 26) {
            List volumes = FileUtil.getStorageVolumes(context);
            int count = volumes.size();
            if (count > 1 && path.startsWith((String) volumes.get(1))) {
                return false;
            }
        }

        return true;
    }
}
