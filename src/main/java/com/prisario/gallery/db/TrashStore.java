/*
 * Keeps trashed media in a separate SQLite table next to hidden copies of their files. moveToTrash
 * renames each file into a .trashed-<time> folder beside it and writes a trash row with the old
 * path. It then drops the media store row and, last, the app's own rows. query prunes expired rows
 * and reads the rest through read, which puts each row's origin into the entity's description.
 * restore and delete both find rows by the hidden path (_data), so callers must pass entities as
 * query returned them.
 */
package com.prisario.gallery.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.lb.library.StreamUtil;
import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import p6.SlideConfig;

/**
 * The trash of the newer screens (written for its callers: the store was not in the tree). A
 * trashed item's file keeps its name in a hidden subfolder of its folder (".trashed-TIME", which
 * the media scanner passes over); its media store and app rows go, and the app database's table
 * "trash" keeps its row (the image table's columns, _data the hidden file) with the path that it
 * had (origin). A restore renames it back and puts it in the media store and the app's table
 * again. Items older than SlideConfig.trashCount days (-1: kept) are deleted when the trash is
 * read.
 */
public final class TrashStore {
    /**
     * _data holds the hidden file's path and is UNIQUE; restore and removeRow look rows up by it.
     * origin and delete_time are required on every row.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS trash (  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "  _data TEXT UNIQUE NOT NULL,  _size INTEGER DEFAULT 0,  _time INTEGER NOT NULL,  last_modify INTEGER NOT NULL,"
            + "  longitude REAL DEFAULT 0,  latitude REAL DEFAULT 0,  address TEXT,  media_type INTEGER DEFAULT 1,"
            + "  bucket_id  INTEGER DEFAULT 0,  bucket_name TEXT,  orientation INTEGER DEFAULT 0,  collect_time INTEGER DEFAULT 0,"
            + "  encrypt_time INTEGER DEFAULT 0,  width INTEGER DEFAULT 0,  height INTEGER DEFAULT 0,  duration INTEGER DEFAULT 0,"
            + "  origin TEXT NOT NULL,  delete_time INTEGER NOT NULL)";
    /**
     * One day in milliseconds, used to scale SlideConfig.trashCount into an age limit.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private TrashStore() {
    }

    /**
     * Puts the items in the trash; returns those whose file could be moved.
     */
    public static List<ImageEntity> moveToTrash(List<ImageEntity> items) {
        List<ImageEntity> moved = new ArrayList<>();
        // One timestamp serves the whole call: all items from the same folder share one
        // .trashed-<now> folder and one delete_time.
        long now = System.currentTimeMillis();
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        try {
            for (ImageEntity entity : items) {
                File file = new File(entity.getPath());
                File hidden = new File(new File(file.getParent(), ".trashed-" + now), file.getName());
                // Creates the hidden folder if needed. A failed rename then tries to remove it,
                // which succeeds only if the folder is still empty, so items already moved into it
                // stay.
                hidden.getParentFile().mkdirs();
                if (!file.renameTo(hidden)) {
                    hidden.getParentFile().delete();
                    continue;
                }
                // The trash row is built from a copy that carries the hidden path, so the caller's
                // entity keeps its old path.
                ImageEntity trashed = entity.copy();
                trashed.setPath(hidden.getPath());
                ContentValues values = DBManager.toContentValues(trashed, null);
                values.put("origin", file.getPath());
                values.put("delete_time", now);
                db.insert("trash", null, values);
                // The media store row is matched by the old path, which takes the item out of the
                // shared media index.
                MyApplication.appContext.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        "_data = ?", new String[]{file.getPath()});
                moved.add(entity);
            }
        } finally {
            DBManager.getInstance().closeDatabase();
        }
        // The app's image rows are deleted after the database is closed, using the entities that
        // still carry their old paths.
        DBManager.getInstance().deleteImages(moved);
        return moved;
    }

    /**
     * The items in the trash, the last deleted first, once those past their keeping time are gone;
     * each one's description holds the path that it had.
     */
    public static List<ImageEntity> query() {
        if (SlideConfig.trashCount >= 0) {
            // Example: with trashCount 30, rows whose delete_time is more than 30 days before now
            // are deleted for good; with 0, every row trashed before this moment goes. The int
            // count times the long DAY is computed as a long.
            delete(read("delete_time < ?", String.valueOf(System.currentTimeMillis() - SlideConfig.trashCount * DAY)));
        }
        // Read after pruning, so expired items never reach the caller.
        return read(null);
    }

    private static List<ImageEntity> read(String where, String... args) {
        List<ImageEntity> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest deletions come first. Rows from the same call share a delete_time and keep
            // their insertion order through _id.
            cursor = DBManager.getInstance().openDatabase().query("trash", null, where, args, null, null, "delete_time DESC, _id");
            while (cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                DBManager.readEntity(cursor, entity);
                // The description field carries the origin path, and restore reads it back from
                // there.
                entity.setDescription(cursor.getString(cursor.getColumnIndex("origin")));
                items.add(entity);
            }
        } finally {
            StreamUtil.closeQuietly(cursor);
            DBManager.getInstance().closeDatabase();
        }
        return items;
    }

    /**
     * Puts the trash items back where they were (under NAME_1 ... when that name is taken again),
     * on disk, in the media store and in the app's table; returns them as they are now.
     */
    public static List<ImageEntity> restore(List<ImageEntity> items) {
        List<ImageEntity> restored = new ArrayList<>();
        for (ImageEntity item : items) {
            // The row is found by the hidden path; an item with no trash row is skipped.
            List<ImageEntity> rows = read("_data = ?", item.getPath());
            if (rows.isEmpty()) {
                continue;
            }
            File target = new File(rows.get(0).getDescription());
            String name = target.getName();
            // The suffix goes before the last dot, or at the end when there is no dot or the dot
            // is first. If a.jpg is taken the result is a_1.jpg, then a_2.jpg; clip becomes clip_1
            // and .nomedia becomes .nomedia_1.
            int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
            for (int n = 1; target.exists(); n++) {
                target = new File(target.getParent(), name.substring(0, dot) + "_" + n + name.substring(dot));
            }
            // A failed rename skips the item, leaving both its file and its row in the trash.
            if (!new File(item.getPath()).renameTo(target)) {
                continue;
            }
            removeRow(item);
            // Removes the .trashed folder only if this was its last file.
            new File(item.getPath()).getParentFile().delete();
            ImageEntity entity = rows.get(0);
            entity.setPath(target.getPath());
            // The description is cleared so the restored entity no longer carries the origin path.
            entity.setDescription(null);
            restored.add(entity);
            // The scan puts the file back into the media store.
            MediaScannerConnection.scanFile(MyApplication.appContext, new String[]{target.getPath()}, null, null);
        }
        // All restored items go into the app's table in one call after the loop.
        DBManager.getInstance().insertImages(restored);
        return restored;
    }

    /**
     * Deletes the trash items for good; returns how many are gone.
     */
    public static int delete(List<ImageEntity> items) {
        int count = 0;
        for (ImageEntity item : items) {
            File file = new File(item.getPath());
            // An item whose file is already gone also counts as deleted, so its row is removed as
            // well.
            if (file.delete() || !file.exists()) {
                // The hidden folder goes only once it is empty.
                file.getParentFile().delete();
                removeRow(item);
                count++;
            }
        }
        return count;
    }

    private static void removeRow(ImageEntity item) {
        try {
            // Opens and closes the database for each row; the row is matched by _data, the hidden
            // path.
            DBManager.getInstance().openDatabase().delete("trash", "_data = ?", new String[]{item.getPath()});
        } finally {
            DBManager.getInstance().closeDatabase();
        }
    }
}
