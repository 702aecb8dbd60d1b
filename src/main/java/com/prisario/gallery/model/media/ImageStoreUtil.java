/*
 * Reads and writes image and video rows in the MediaStore files table and converts rows to
 * ParentEntity. The loaders catch every exception, close their cursors quietly, and return what
 * they gathered, an empty list, or null. The update and delete helpers match a row by its numeric
 * id and return true only when at least one row changed.
 */
package com.prisario.gallery.model.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;

import com.prisario.commen.entity.ParentEntity;
import com.lb.library.StreamUtil;
import com.lb.library.FileUtil;

import java.util.ArrayList;

public class ImageStoreUtil {

    private final static String TAG = "DBMedia";
    public final static Uri FILE_URI = MediaStore.Files.getContentUri("external");

    public static ArrayList<ParentEntity> loadAllImageVideo(Context context) {
        ArrayList<ParentEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FILE_URI, null,
                    FileColumns.MEDIA_TYPE + " in (" + FileColumns.MEDIA_TYPE_IMAGE + ", "
                            + FileColumns.MEDIA_TYPE_VIDEO + ") ",
                    null, ImageColumns.DATE_TAKEN + " desc");
            while (cursor.moveToNext()) {
                // Rows whose file no longer exists on disk are skipped; an exception partway
                // through returns the rows read so far.
                if (FileUtil.fileExists(cursor.getString(cursor.getColumnIndex(FileColumns.DATA)))) {
                    list.add(ParentEntity.create(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Resolves the file path behind any URI, then loads the full row from the files table by that
     * path, so the entity is built from the same columns as in loadAllImageVideo.
     */
    public static ParentEntity queryImageFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        ParentEntity entity = null;
        Cursor cursor = null;
        Cursor cursorData = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{FileColumns.DATA}, null, null, null);
            if (cursor.moveToNext() && FileUtil.fileExists(cursor.getString(0))) {
                cursorData = context.getContentResolver().query(FILE_URI,
                        null, FileColumns.DATA + "=?",
                        new String[]{cursor.getString(0)}, null);
                if (cursorData.moveToNext()) {
                    entity = ParentEntity.create(cursorData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            StreamUtil.closeQuietly(cursorData);
        }
        return entity;
    }

    public static boolean updateCollection(ContentResolver resolver, long id, boolean isCollection) {
        ContentValues cv = new ContentValues();
        // The bookmark column holds the collect time in milliseconds, and 0 means not collected.
        cv.put("bookmark", isCollection ? System.currentTimeMillis() : 0L);
        // The id is a long, so concatenation yields a plain numeric literal.
        String whereClauses = FileColumns._ID + "=" + id;
        return resolver.update(FILE_URI, cv, whereClauses, null) > 0;
    }

    public static boolean updateImageOrientation(ContentResolver resolver, long id, int angle) {
        ContentValues cv = new ContentValues();
        cv.put(ImageColumns.ORIENTATION, angle);
        String whereClauses = FileColumns._ID + "=" + id;
        return resolver.update(FILE_URI, cv, whereClauses, null) > 0;
    }

    public static boolean updateRename(Context context, long id, String rename) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(MediaColumns.TITLE, rename);
        String whereClauses = FileColumns._ID + "=" + id;
        return resolver.update(FILE_URI, cv, whereClauses, null) > 0;
    }

    public static ParentEntity insertImage(ContentResolver contentResolver, ParentEntity entity,
                                           String newFilePath) {
        // Starts from the entity's own values and replaces only the file path.
        ContentValues cv = entity.createContentValues();
        cv.put(FileColumns.DATA, newFilePath);
        Uri uri = contentResolver.insert(FILE_URI, cv);
        // Null means the store did not insert the row.
        if (uri == null) {
            return null;
        }
        // Returns a separate entity carrying the new row id parsed from the returned URI and the
        // new path.
        ParentEntity copy = entity.copy();
        copy.setId(ContentUris.parseId(uri));
        copy.setData(newFilePath);
        return copy;
    }

    public static boolean deleteImage(ContentResolver resolver, long id) {
        String whereClauses = FileColumns._ID + "=" + id;
        return resolver.delete(FILE_URI, whereClauses, null) > 0;
    }
}
