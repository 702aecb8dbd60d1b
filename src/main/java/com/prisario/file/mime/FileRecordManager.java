/*
 * Keeps Android's MediaStore in step with file operations done elsewhere by inserting, looking up,
 * deleting and rewriting rows keyed by the _data path column. Each path is classified by
 * MimeTypeResolver, and the resulting type code picks both the collection and the column set to
 * read or write: audio for type 1, video for type 2, images for type 4, the general files table
 * otherwise. A single shared instance is reached through getInstance, and init must be called on
 * it before any other instance method, because every query and write goes through the
 * ContentResolver that init stores. Bucket ids are computed here as the hash of a lower-cased
 * directory path, and listDirectoryFiles relies on that same rule to find the rows that
 * updateDirectoryPaths rewrites.
 */
package com.prisario.file.mime;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.file.entity.FileEntity;
import com.prisario.file.operation.FileOperations;
import com.lb.library.StreamUtil;
import com.lb.library.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRecordManager {
    private static final String TAG = "quinn_" + FileRecordManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; it holds no resolver until init runs.
     */
    private static FileRecordManager instance;
    /**
     * Application context, used only to request a media scan when an insert returns no URI.
     */
    private Context context;
    /**
     * General files collection on external storage, used for paths whose type is not 1, 2 or 4,
     * and as the table for path rewrites and bucket listings.
     */
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Column lists filled in the static block near the end; fileProjection serves images and
     * unclassified files, the other two their own collections.
     */
    private static final String[] fileProjection;
    private static final String[] videoProjection;
    private static final String[] audioProjection;
    /**
     * Set by init and null until then, so any earlier call fails on it.
     */
    private ContentResolver resolver;

    private FileRecordManager() {
    }

    /**
     * Builds an entity from the current row using the column names of fileProjection; the caller
     * must already have moved the cursor onto a row, and the cursor is left open for the caller to
     * close.
     */
    private static FileEntity fromCursor(Cursor cursor) {
        FileEntity entry = new FileEntity();
        int index = cursor.getColumnIndex("_id");
        entry.id = cursor.getLong(index);
        index = cursor.getColumnIndex("title");
        entry.title = cursor.getString(index);
        index = cursor.getColumnIndex("_display_name");
        entry.displayName = cursor.getString(index);
        index = cursor.getColumnIndex("bucket_id");
        entry.bucketId = cursor.getLong(index);
        index = cursor.getColumnIndex("bucket_display_name");
        entry.bucketName = cursor.getString(index);
        index = cursor.getColumnIndex("_data");
        entry.data = cursor.getString(index);
        index = cursor.getColumnIndex("mime_type");
        entry.mimeType = cursor.getString(index);
        index = cursor.getColumnIndex("datetaken");
        entry.dateTaken = cursor.getLong(index);
        index = cursor.getColumnIndex("_size");
        entry.size = cursor.getLong(index);
        index = cursor.getColumnIndex("width");
        entry.width = cursor.getInt(index);
        index = cursor.getColumnIndex("height");
        entry.height = cursor.getInt(index);
        index = cursor.getColumnIndex("latitude");
        entry.latitude = cursor.getDouble(index);
        index = cursor.getColumnIndex("longitude");
        entry.longitude = cursor.getDouble(index);
        index = cursor.getColumnIndex("orientation");
        entry.orientation = cursor.getInt(index);
        index = cursor.getColumnIndex("isprivate");
        entry.privateFlag = cursor.getString(index);
        return entry;
    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so that two threads
     * racing past the first null check still construct only one.
     */
    public static FileRecordManager getInstance() {
        if (instance == null) {
            synchronized (FileRecordManager.class) {
                if (instance == null) {
                    instance = new FileRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the path's extension type to a MediaStore collection: "clip.MP4" lower-cases to mp4,
     * which is type 2, so the video collection is used, while "notes.txt" (type 3) falls through
     * to the files collection.
     */
    private static Uri uriForPath(String filePath) {
        switch (MimeTypeResolver.getMimeInfo(filePath).type) {
            case 1:
                return audioUri;
            case 2:
                return videosUri;
            case 4:
                return imagesUri;
            default:
                return filesUri;
        }
    }

    /**
     * Rewrites the files-collection row whose _data equals oldPath so it points at newPath,
     * recomputing title, display name, bucket id and bucket name; an empty path on either side
     * does nothing, and any exception is logged rather than thrown.
     */
    private void updateMediaStoreEntry(String oldPath, String newPath) {
        if (!(TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath))) {
            try {
                File oldFile = new File(oldPath);
                File newFile = new File(newPath);
                // bucket id is the hash of the lower-cased containing directory path
                long bucketId;
                // When newPath is an existing directory, the file is treated as moved into it: for
                // oldPath "/sdcard/A/x.jpg" and directory "/sdcard/B" the new _data becomes
                // "/sdcard/B/x.jpg" and the bucket is hashed from "/sdcard/b"; this checks the
                // disk, so the directory must already exist when this runs.
                if (newFile.isDirectory()) {
                    bucketId = newFile.getPath().toLowerCase().hashCode();
                    newPath = newFile.getPath() + File.separator + oldFile.getName();
                } else {
                    // Otherwise newPath is the file's new full path and its parent names the
                    // bucket; a path with no parent makes getParent return null and ends in the
                    // catch.
                    bucketId = newFile.getParent().toLowerCase().hashCode();
                }
                String[] whereArgs = new String[]{oldPath};
                ContentValues values = new ContentValues();
                values.put("_data", newPath);
                values.put("bucket_id", bucketId);
                // Names are derived from the updated path rather than the old one, so they follow
                // a move into a directory.
                values.put("title", FileOperations.getBaseName(newPath, false));
                values.put("_display_name", FileOperations.getBaseName(newPath, true));
                values.put("bucket_display_name", FileOperations.getParentFolderName(newPath));
                Log.e(TAG, "--->>> 更新媒体库文件：" + values.toString());
                // The row is matched in the files collection whatever the media type of the path.
                if (this.resolver.update(filesUri, values, "_data=?", whereArgs) != -1) {
                    Logger.logError(TAG, "--->>> 更新媒体库文件成功");
                } else {
                    Logger.logError(TAG, "--->>> 更新媒体库文件失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError(TAG, "--->>> 更新媒体库文件异常");
            }
        }
    }

    /**
     * Looks up the first row whose _data equals data, using filePath only to choose the
     * collection, the column list and which fields to copy; returns null when the cursor is null
     * or empty. It has no catch, so a failing query throws to the caller.
     */
    public final FileEntity queryItem(String filePath, String data) {
        FileEntity entry = null;
        MimeInfo mimeInfo = MimeTypeResolver.getMimeInfo(filePath);
        Logger.logError(TAG, "fileType：" + mimeInfo.type + "，mimeType：" + mimeInfo.mimeType);
        // Only data is matched against _data; insertFileEntry passes the same path for both
        // arguments.
        Cursor cursor = this.resolver.query(uriForPath(filePath), getProjectionForPath(filePath), "_data=?", new String[]{data}, null);
        int anInt;
        // Only the first matching row is read, even if several rows share the path.
        if (cursor != null && cursor.moveToFirst()) {
            switch (MimeTypeResolver.getMimeInfo(filePath).type) {
                // Type 1 copies exactly the ten columns of audioProjection.
                case 1:
                    entry = new FileEntity();
                    int index = cursor.getColumnIndex("_id");
                    entry.id = cursor.getLong(index);
                    index = cursor.getColumnIndex("title");
                    entry.title = cursor.getString(index);
                    index = cursor.getColumnIndex("_display_name");
                    entry.displayName = cursor.getString(index);
                    index = cursor.getColumnIndex("_data");
                    entry.data = cursor.getString(index);
                    index = cursor.getColumnIndex("mime_type");
                    entry.mimeType = cursor.getString(index);
                    index = cursor.getColumnIndex("_size");
                    entry.size = cursor.getLong(index);
                    index = cursor.getColumnIndex("duration");
                    entry.duration = cursor.getLong(index);
                    index = cursor.getColumnIndex("bookmark");
                    entry.bookmark = cursor.getString(index);
                    index = cursor.getColumnIndex("album");
                    entry.album = cursor.getString(index);
                    index = cursor.getColumnIndex("artist");
                    entry.artist = cursor.getString(index);
                    break;
                // Type 2 copies the seventeen columns of videoProjection, which adds duration,
                // resolution and bookmark to the image columns but has no orientation.
                case 2:
                    entry = new FileEntity();
                    anInt = cursor.getColumnIndex("_id");
                    entry.id = cursor.getLong(anInt);
                    anInt = cursor.getColumnIndex("title");
                    entry.title = cursor.getString(anInt);
                    anInt = cursor.getColumnIndex("_display_name");
                    entry.displayName = cursor.getString(anInt);
                    anInt = cursor.getColumnIndex("bucket_id");
                    entry.bucketId = cursor.getLong(anInt);
                    anInt = cursor.getColumnIndex("bucket_display_name");
                    entry.bucketName = cursor.getString(anInt);
                    anInt = cursor.getColumnIndex("_data");
                    entry.data = cursor.getString(anInt);
                    anInt = cursor.getColumnIndex("mime_type");
                    entry.mimeType = cursor.getString(anInt);
                    anInt = cursor.getColumnIndex("datetaken");
                    entry.dateTaken = cursor.getLong(anInt);
                    anInt = cursor.getColumnIndex("_size");
                    entry.size = cursor.getLong(anInt);
                    anInt = cursor.getColumnIndex("width");
                    entry.width = cursor.getInt(anInt);
                    anInt = cursor.getColumnIndex("height");
                    entry.height = cursor.getInt(anInt);
                    anInt = cursor.getColumnIndex("latitude");
                    entry.latitude = cursor.getDouble(anInt);
                    anInt = cursor.getColumnIndex("longitude");
                    entry.longitude = cursor.getDouble(anInt);
                    anInt = cursor.getColumnIndex("duration");
                    entry.duration = cursor.getLong(anInt);
                    anInt = cursor.getColumnIndex("resolution");
                    entry.resolution = cursor.getString(anInt);
                    anInt = cursor.getColumnIndex("bookmark");
                    entry.bookmark = cursor.getString(anInt);
                    anInt = cursor.getColumnIndex("isprivate");
                    entry.privateFlag = cursor.getString(anInt);
                    break;
                // Images and unclassified files both query with fileProjection, so both are read
                // through fromCursor.
                case 4:
                    entry = FileRecordManager.fromCursor(cursor);
                    break;
                default:
                    entry = FileRecordManager.fromCursor(cursor);
                    break;
            }
            // The cursor is closed on both paths; a null cursor needs no close.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        Logger.logError(TAG, "--- >>> 查询媒体库文件信息：" + (entry != null ? entry.toString() : "null"));
        return entry;
    }

    /**
     * Must run before any other instance method; the resolver comes from the given context, while
     * the application context is kept for later media scans.
     */
    public final void init(Context context) {
        this.context = context.getApplicationContext();
        this.resolver = context.getContentResolver();
    }

    /**
     * Inserts a new row built from the entity's fields, choosing the collection and extra columns
     * by the extension of fileEntry.data; a null entity is ignored and exceptions are logged.
     */
    public final void insertItem(FileEntity fileEntry) {
        if (fileEntry == null) {
            return;
        }
        Logger.logError(TAG, "--->>> 新增文件到媒体库：" + fileEntry.toString());
        try {
            ContentValues values = new ContentValues();
            values.put("title", fileEntry.title);
            values.put("_display_name", fileEntry.displayName);
            values.put("mime_type", fileEntry.mimeType);
            values.put("_data", fileEntry.data);
            values.put("_size", fileEntry.size);
            values.put("latitude", fileEntry.latitude);
            values.put("longitude", fileEntry.longitude);
            MimeInfo mimeInfo = MimeTypeResolver.getMimeInfo(fileEntry.data);
            Uri uri;
            // Type 4 adds dimensions, bucket, orientation, bookmark, private flag and date taken;
            // type 2 swaps orientation for duration and resolution; type 1 adds duration, album
            // and artist; any other type gets only the common columns.
            if (mimeInfo.type == 4) {
                uri = imagesUri;
                values.put("width", fileEntry.width);
                values.put("height", fileEntry.height);
                values.put("bucket_id", fileEntry.bucketId);
                values.put("bucket_display_name", fileEntry.bucketName);
                values.put("orientation", fileEntry.orientation);
                values.put("bookmark", fileEntry.bookmark);
                values.put("isprivate", fileEntry.privateFlag);
                values.put("datetaken", fileEntry.dateTaken);
            } else if (mimeInfo.type == 2) {
                uri = videosUri;
                values.put("width", fileEntry.width);
                values.put("height", fileEntry.height);
                values.put("duration", fileEntry.duration);
                values.put("bucket_id", fileEntry.bucketId);
                values.put("bucket_display_name", fileEntry.bucketName);
                values.put("resolution", fileEntry.resolution);
                values.put("bookmark", fileEntry.bookmark);
                values.put("isprivate", fileEntry.privateFlag);
                values.put("datetaken", fileEntry.dateTaken);
            } else if (mimeInfo.type == 1) {
                uri = audioUri;
                values.put("duration", fileEntry.duration);
                values.put("album", fileEntry.album);
                values.put("artist", fileEntry.artist);
            } else {
                uri = filesUri;
            }
            // insert returns the new row's URI or null; on null, a media scan of the path is
            // requested instead so the system can index the file itself.
            if (this.resolver.insert(uri, values) != null) {
                Log.e(TAG, "--->>> 新增文件到媒体库成功");
            } else {
                Log.e(TAG, "--->>> 新增文件到媒体库失败");
                MediaScannerConnection.scanFile(this.context, new String[]{fileEntry.data}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "--->>> 新增文件到媒体库异常");
        }
    }

    /**
     * Type 4 and unclassified paths share fileProjection, which matches the columns fromCursor
     * reads.
     */
    private static String[] getProjectionForPath(String path) {
        switch (MimeTypeResolver.getMimeInfo(path).type) {
            case 1:
                return audioProjection;
            case 2:
                return videoProjection;
            case 4:
                return fileProjection;
            default:
                return fileProjection;
        }
    }

    /**
     * Deletes rows whose _data equals the path in the collection chosen by its extension; returns
     * true only when at least one row was removed, and false when none was or when anything
     * throws.
     */
    public final boolean deleteItem(String data) {
        try {
            return this.resolver.delete(uriForPath(data), "_data=?", new String[]{data}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the _data of every files-collection row whose bucket_id equals the hash this class
     * computes for a directory, the same rule updateMediaStoreEntry and insertFileEntry use for a
     * file's parent. The list is empty when nothing matches or the query fails, and the cursor is
     * closed in every case.
     */
    public final List listDirectoryFiles(String directoryPath) {
        List paths = new ArrayList();
        File directory = new File(directoryPath);
        // For "/sdcard/DCIM" the key is "/sdcard/dcim".hashCode(), widened from int to long and
        // then passed to the query as a string.
        long bucketId = directory.getPath().toLowerCase().hashCode();
        String[] projection = new String[]{"_data"};
        String[] whereArgs = new String[]{String.valueOf(bucketId)};
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(filesUri, projection, "bucket_id=?", whereArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                    paths.add(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
        }
        return paths;
    }

    /**
     * Moves the records of a renamed or moved directory: if newDirPath already exists as a
     * directory, each row listed under oldDirPath's bucket is rewritten to sit directly inside it
     * under its own file name; otherwise the pair is treated as one file rename.
     */
    public final void updateDirectoryPaths(String oldDirPath, String newDirPath) {
        File newDirectory = new File(newDirPath);
        if (newDirectory.isDirectory()) {
            List<String> oldFilePaths = listDirectoryFiles(oldDirPath);
            // With no rows under the old bucket nothing is updated at all, not even a row for the
            // directory itself.
            if (!oldFilePaths.isEmpty()) {
                for (String filePath : oldFilePaths) {
                    updateMediaStoreEntry(filePath, newDirPath);
                }
                return;
            }
            return;
        }
        // newDirPath is not an existing directory, so the two paths are handed on as one old/new
        // file pair.
        updateMediaStoreEntry(oldDirPath, newDirPath);
    }

    static {
        // Each list must stay in step with the fields the matching branch of queryItem or
        // fromCursor reads, since a name missing here makes getColumnIndex return -1 for that
        // field.
        String[] strArr = new String[15];
        strArr[0] = "_id";
        strArr[1] = "title";
        strArr[2] = "_display_name";
        strArr[3] = "bucket_id";
        strArr[4] = "bucket_display_name";
        strArr[5] = "_data";
        strArr[6] = "mime_type";
        strArr[7] = "datetaken";
        strArr[8] = "_size";
        strArr[9] = "width";
        strArr[10] = "height";
        strArr[11] = "latitude";
        strArr[12] = "longitude";
        strArr[13] = "orientation";
        strArr[14] = "isprivate";
        fileProjection = strArr;
        strArr = new String[17];
        strArr[0] = "_id";
        strArr[1] = "title";
        strArr[2] = "_display_name";
        strArr[3] = "bucket_id";
        strArr[4] = "bucket_display_name";
        strArr[5] = "_data";
        strArr[6] = "mime_type";
        strArr[7] = "datetaken";
        strArr[8] = "_size";
        strArr[9] = "width";
        strArr[10] = "height";
        strArr[11] = "latitude";
        strArr[12] = "longitude";
        strArr[13] = "duration";
        strArr[14] = "resolution";
        strArr[15] = "bookmark";
        strArr[16] = "isprivate";
        videoProjection = strArr;
        strArr = new String[10];
        strArr[0] = "_id";
        strArr[1] = "title";
        strArr[2] = "_display_name";
        strArr[3] = "_data";
        strArr[4] = "mime_type";
        strArr[5] = "_size";
        strArr[6] = "duration";
        strArr[7] = "bookmark";
        strArr[8] = "album";
        strArr[9] = "artist";
        audioProjection = strArr;
    }

    /**
     * Single-path change; the same directory-destination rule as updateMediaStoreEntry applies.
     */
    public final void updateFilePath(String oldPath, String newPath) {
        updateMediaStoreEntry(oldPath, newPath);
    }

    /**
     * Adds a row for a copy at targetPath, taking size, location and type-specific columns from
     * originPath's existing row, and names and bucket from targetPath; both paths must be
     * non-empty. The collection and MIME type come from originPath's extension, so a copy saved
     * under another extension is still filed as the original's type.
     */
    public final void insertFileEntry(String originPath, String targetPath) {
        if (!TextUtils.isEmpty(originPath)) {
            if (TextUtils.isEmpty(targetPath)) {
                return;
            }
            File targetFile = new File(targetPath);
            String targetDirPath = targetFile.getPath();
            try {
                MimeInfo mimeInfo = MimeTypeResolver.getMimeInfo(originPath);
                ContentValues values = new ContentValues();
                values.put("_data", targetDirPath);
                values.put("title", FileOperations.getBaseName(targetDirPath, false));
                values.put("_display_name", FileOperations.getBaseName(targetDirPath, true));
                values.put("mime_type", mimeInfo.mimeType);
                // If originPath has no row, queryItem returns null, the next line throws, and the
                // catch logs it with no insert and no media scan.
                FileEntity fileEntity = queryItem(originPath, originPath);
                values.put("_size", fileEntity.size);
                values.put("latitude", fileEntity.latitude);
                values.put("longitude", fileEntity.longitude);
                if (mimeInfo.type == 4) {
                    values.put("width", fileEntity.width);
                    values.put("height", fileEntity.height);
                    // The bucket is hashed from the target's parent, e.g. "/sdcard/Copy/a.png"
                    // gives "/sdcard/copy".hashCode(), matching the key listDirectoryFiles
                    // searches by.
                    values.put("bucket_id", targetFile.getParent().toLowerCase().hashCode());
                    values.put("bucket_display_name", FileOperations.getParentFolderName(targetDirPath));
                    values.put("orientation", fileEntity.orientation);
                    values.put("datetaken", fileEntity.dateTaken);
                } else if (mimeInfo.type == 2) {
                    values.put("width", fileEntity.width);
                    values.put("height", fileEntity.height);
                    values.put("bucket_id", targetFile.getParent().toLowerCase().hashCode());
                    values.put("bucket_display_name", FileOperations.getParentFolderName(targetDirPath));
                    values.put("duration", fileEntity.duration);
                    values.put("datetaken", fileEntity.dateTaken);
                    // Null strings from the source row are written as empty strings for
                    // resolution, album and artist.
                    String resolution = fileEntity.resolution != null ? fileEntity.resolution : "";
                    values.put("resolution", resolution);
                } else if (mimeInfo.type == 1) {
                    long duration = fileEntity.duration;
                    values.put("duration", duration);
                    String album = fileEntity.album != null ? fileEntity.album : "";
                    values.put("album", album);
                    String artist = fileEntity.artist != null ? fileEntity.artist : "";
                    values.put("artist", artist);

                }
                Logger.logError(TAG, "--->>> 新增文件到媒体库：" + values.toString());
                if (resolver.insert(uriForPath(originPath), values) != null) {
                    Logger.logError(TAG, "--->>> 新增文件到媒体库成功");
                } else {
                    Logger.logError(TAG, "--->>> 新增文件到媒体库失败");
                    // The fallback scan uses targetPath, the file that was meant to be recorded.
                    MediaScannerConnection.scanFile(this.context, new String[]{targetPath}, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError(TAG, "--->>> 新增文件到媒体库异常");
            }
        }
    }
}
