/*
 * Stores the gallery's media index in SQLite and reads it back as items, day groups, albums and
 * places, all through one lazily built shared manager. Each query or write brackets its work with
 * openDatabase and closeDatabase, a reference count that opens the writable database on the first
 * open and closes it when the count returns to zero, so nested calls such as applyCover inside an
 * album query reuse the same connection. Rows of the image table become ImageEntity objects
 * through readEntity and go back through toContentValues. Album order lives in the album table and
 * subtitle settings in a video table made on demand, while excluded folders and chosen covers come
 * from SettingsPrefs. Special groups with ids or flags 1 to 5 map to fixed WHERE conditions built
 * from hashes of well-known folder paths.
 */
package com.prisario.gallery.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.GalleryFileUtils;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchItem;
import com.lb.library.StreamUtil;
import com.lb.library.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

    /**
     * Lower-cased absolute folder paths under external storage, hashed with String.hashCode once
     * at class load and compared with bucket_id; updateAlbumName also sets bucket_id as the
     * lower-case folder path's hashCode. Camera and Downloads get a sort of -1 in queryAlbums,
     * while the other three buckets are kept out of the album lists and reached through special
     * groups 3 and 5.
     */
    private static final int picturesHash = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera")
            .toLowerCase().hashCode();
    private static final int screenshotsHash = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots")
            .toLowerCase().hashCode();
    private static final int dcimScreenshotsHash = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots")
            .toLowerCase().hashCode();
    private static final int picturesBucketHash = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures")
            .toLowerCase().hashCode();
    /**
     * Built from the public Downloads directory's getPath rather than the storage root plus a
     * suffix, but hashed the same lower-case way.
     */
    private static final int downloadsHash = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath().toLowerCase().hashCode();

    /**
     * Maps every stored column of an item except _id, so the same values serve an insert, which
     * gets a new id, and an update by _id. A null or empty albumName keeps the entity's own bucket
     * name. insertImages and updateImages pass the name already stored for that bucket, so a new
     * or changed item joins an existing album under its stored name.
     */
    public static ContentValues toContentValues(ImageEntity imageEntity, String albumName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", imageEntity.getPath());
        contentValues.put("_size", imageEntity.getSize());
        contentValues.put("_time", imageEntity.getTime());
        contentValues.put("last_modify", imageEntity.getLastModify());
        contentValues.put("longitude", imageEntity.getLongitude());
        contentValues.put("latitude", imageEntity.getLatitude());
        contentValues.put("address", imageEntity.getAddress());
        contentValues.put("media_type", imageEntity.getMediaType());
        contentValues.put("bucket_id", imageEntity.getBucketId());
        if (TextUtils.isEmpty(albumName)) {
            contentValues.put("bucket_name", imageEntity.getBucketName());
        } else {
            contentValues.put("bucket_name", albumName);
        }
        contentValues.put("orientation", imageEntity.getOrientation());
        contentValues.put("collect_time", imageEntity.getCollectTime());
        contentValues.put("encrypt_time", imageEntity.getEncryptTime());
        contentValues.put("width", imageEntity.getWidth());
        contentValues.put("height", imageEntity.getHeight());
        contentValues.put("duration", imageEntity.getDuration());
        return contentValues;
    }

    private static DBManager instance;

    /**
     * Built on the first call; the null check is repeated inside the class lock so that two
     * threads racing on the first call still build one manager.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Number of callers currently holding the database through openDatabase; read and changed only
     * inside the synchronized open and close methods.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    /**
     * Built with MyApplication.appContext when the singleton is first created, so that context
     * must already be set by then.
     */
    private final GalleryDbHelper dbHelper = new GalleryDbHelper(
            MyApplication.appContext);

    private DBManager() {
    }

    /**
     * Copies one image row into result by column name, so the cursor must carry every column read
     * here, as SELECT * or image.* do. A zero _size, last_modify or _time falls back to the file
     * on disk through length() and lastModified(), which give 0 for a missing file. Example: a row
     * with _size 0 for a 2048-byte file yields size 2048. A null address or bucket_name becomes
     * the marker string that other queries here test for.
     */
    static void readEntity(Cursor cursor, ImageEntity result) {
        result.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        result.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        result.setSize(cursor.getLong(cursor.getColumnIndex("_size")));
        if (result.getSize() == 0) {
            result.setSize(new File(result.getPath()).length());
        }
        result.setTime(cursor.getLong(cursor.getColumnIndex("_time")));
        long modify = cursor.getLong(cursor.getColumnIndex("last_modify"));
        if (modify == 0) {
            modify = new File(result.getPath()).lastModified();
        }
        result.setLastModify(modify);
        // Resolved separately from last_modify, so when both are zero in the row they both end up
        // as the file's lastModified time.
        if (result.getTime() == 0) {
            result.setTime(new File(result.getPath()).lastModified());
        }
        result.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        result.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        // This marker is what queryUnknownAddressImages selects on and what the place lists skip.
        if (address == null) {
            address = "unknow_address";
        }
        result.setAddress(address);

        result.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
        result.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        String albumName = cursor.getString(cursor.getColumnIndex("bucket_name"));
        if (albumName == null) {
            albumName = "unknow_album";
        }
        result.setBucketName(albumName);
        result.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
        result.setCollectTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
        result.setEncryptTime(cursor.getLong(cursor.getColumnIndex("encrypt_time")));

        result.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        result.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        result.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
    }

    /**
     * Only the first holder fetches the writable database; later holders get the same object. Each
     * call must be matched by exactly one closeDatabase, which every method here does in a finally
     * block.
     */
    public final synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public final synchronized void closeDatabase() {
        // Closes only when the last holder leaves. Example: queryAlbums opens (count 1),
        // applyCover opens and closes (2, then 1), so the cursor of queryAlbums stays usable until
        // its own close brings the count to 0.
        if (openCount.decrementAndGet() == 0) {
            StreamUtil.closeQuietly(database);
        }
    }

    /**
     * Builds day groups of all non-video items outside excluded folders. Rows come sorted by
     * _time, so rows with the same display date are consecutive and a new group starts whenever
     * formatDisplayTime changes; times on Mon, Mon, Sun give two groups of 2 and 1 items. Errors
     * are printed and the groups built so far are returned.
     */
    public final List<ImageGroupEntity> queryImageGroupsByDate() {
        List<ImageGroupEntity> list = new ArrayList<>();
        // GalleryConfig.showHidden true fills both placeholders with ASC, false with DESC, so ties
        // on _time are broken by last_modify in the same direction.
        String sql = String.format("SELECT image.*, date(_time/1000, 'unixepoch', 'localtime') as date FROM image ORDER BY [_time] %s, [last_modify] %s", GalleryConfig.showHidden
                ? new Object[]{"ASC", "ASC"}
                : new Object[]{"DESC", "DESC"});
        Cursor cursor = null;
        String currentDate = null;
        ImageGroupEntity imageGroupEntity = null;
        // Copied into a HashSet so each row's folder test is a hash lookup.
        Set<String> excluded = new HashSet<>(SettingsPrefs.getExcludedFolders());
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (isExcluded(excluded, cursor)) {
                        continue;
                    }
                    // media_type 3 is the video type in this class, as the video group,
                    // countVideos and appendVideoEntities use it, and this list leaves those rows
                    // out.
                    if (cursor.getInt(cursor.getColumnIndex("media_type")) != 3) {
                        ImageEntity entity = new ImageEntity();
                        readEntity(cursor, entity);
                        String date = DateFormatUtils.formatDisplayTime(MyApplication.appContext, entity.getTime());
                        // A null group or date occurs only on the first kept row, so that row
                        // always opens a group.
                        if (imageGroupEntity == null || currentDate == null || !date.equals(currentDate)) {
                            imageGroupEntity = new ImageGroupEntity();
                            list.add(imageGroupEntity);
                            currentDate = date;
                        }
                        imageGroupEntity.setName(DateFormatUtils.formatDisplayTime(MyApplication.appContext, entity.getTime()));
                        imageGroupEntity.getImages().add(entity);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * Leaves out the albums whose folder is excluded.
     */
    public final List<GroupEntity> queryAlbums() {
        return queryAlbums(false);
    }

    /**
     * The albums with their excluded flag; withExcluded keeps the excluded ones in the list. An
     * album's cover is the picture chosen for it (SetCoverActivity) while that file is there.
     */
    public final List<GroupEntity> queryAlbums(boolean withExcluded) {
        List<GroupEntity> list = new ArrayList<>();
        Set<String> excluded = new HashSet<>(SettingsPrefs.getExcludedFolders());
        // One row per bucket_id carrying its name, item count, one file path used as the cover,
        // that file's orientation and the summed size. The three special buckets are left out here
        // and reached through special groups instead. HAVING compares each group's _time with its
        // largest _time, and names sort case-insensitively.
        String sql = "SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]) FROM image" +
                " WHERE bucket_id != " + picturesBucketHash +
                " AND bucket_id != " + screenshotsHash +// 屏幕截图
                " AND bucket_id != " + dcimScreenshotsHash +// 录屏
                " GROUP BY [bucket_id] HAVING _time = max(_time)" +
                " ORDER BY [bucket_name] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketId(cursor.getInt(0));
                    entity.setBucketName(cursor.getString(1));
                    entity.setCount(cursor.getInt(2));
                    entity.setPath(cursor.getString(3));
                    // The album path is the cover file's parent folder. saveAlbums stores this
                    // value, and it is the key used to restore the saved order.
                    entity.setAlbumPath(GalleryFileUtils.getParentPath(entity.getPath()));
                    entity.setOrientation(cursor.getInt(4));
                    entity.setSize(cursor.getLong(5));
                    // Last-modified time of the folder on disk, not of any row.
                    entity.setLastModify(GalleryFileUtils.getParentLastModified(entity.getPath()));
                    // The hidden flag is recomputed from the excluded-folders preference on each
                    // query; updateAlbum is what writes it back.
                    entity.setHide(excluded.contains(entity.getAlbumPath()));
                    if (entity.isHide() && !withExcluded) {
                        continue;
                    }
                    // Runs a nested query through openDatabase while this cursor is still open;
                    // the open count keeps the connection alive until the outer finally.
                    applyCover(entity);
                    // Camera and Downloads get a sort of -1 unless album order is reversed, which
                    // is below every position saveAlbums writes, since those start at 0.
                    if (entity.getBucketId() == picturesHash || entity.getBucketId() == downloadsHash) {
                        if (!SettingsPrefs.getInstance().isAlbumReverse()) {
                            entity.setSort(-1);
                        }
                    }
                    list.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }


    /**
     * 所有的媒体类型都要去取
     * 相册展示所有的分组列表。
     */
    private List<GroupEntity> queryAddressGroups() {
        // Groups every item by address with a count, a file path and an orientation per place.
        // Rows with the no-place marker are dropped after the query, so the list holds real places
        // only and loadGroupSummary's place count matches it.
        ArrayList<GroupEntity> groups = new ArrayList<>();
        Cursor cursor = null;
        //查询结果第一列：[address]
        //查询结果第二列：count([bucket_id])
        //查询结果第三列：第一条图片地址
        //查询结果第四列：[orientation]
        try {
            cursor = openDatabase().rawQuery("SELECT [address], " +
                    "count([bucket_id]), [_data], [orientation] FROM image GROUP BY [address] HAVING _time = max(_time) ORDER BY [address] COLLATE NOCASE", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The no-place marker is no place: the places lists and counts leave it out, as the
                    // preview and the details do.
                    if ("unknow_address".equals(cursor.getString(0))) continue;
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketName(cursor.getString(0));
                    entity.setCount(cursor.getInt(1));
                    entity.setPath(cursor.getString(2));// 这里其实是图片地址但是语义上显示的是文件夹地址
                    entity.setOrientation(cursor.getInt(3));
                    groups.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return groups;
    }

    /**
     * 所有的媒体类型都要去取
     */
    public final List<GroupEntity> queryAddressGroupsWithSize() {
        // Same grouping as queryAddressGroups, but each place also gets the summed size and a
        // _time stored as lastModify, and each entity is passed through markAsGroup.
        ArrayList<GroupEntity> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("SELECT [address], " +
                    "count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM image " +
                    "GROUP BY [address] HAVING _time = max(_time) ORDER BY [address] COLLATE NOCASE", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if ("unknow_address".equals(cursor.getString(0))) continue;
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketName(cursor.getString(0));
                    entity.setCount(cursor.getInt(1));
                    entity.setPath(cursor.getString(2));
                    entity.setOrientation(cursor.getInt(3));
                    entity.setSize(cursor.getLong(4));
                    entity.setLastModify(cursor.getLong(5));
                    entity.markAsGroup();
                    groups.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return groups;
    }

    /**
     * Like queryImageGroupsByDate, but videos are kept unless GalleryConfig.showSizes is set, and
     * with GalleryConfig.showDates set items under 50 * 1024 = 51200 bytes are dropped; a
     * 40000-byte picture is skipped and a 60000-byte one kept. The size test reads the stored
     * _size before readEntity's fallback, so a row stored with size 0 is dropped as well.
     */
    public final List<ImageGroupEntity> queryFilteredImageGroups() {
        List<ImageGroupEntity> list = new ArrayList<>();
        String sql = String.format("SELECT image.*, date(_time/1000, 'unixepoch', 'localtime') as date FROM image  ORDER BY [_time] %s, [last_modify] %s", GalleryConfig.showHidden
                ? new Object[]{"ASC", "ASC"}
                : new Object[]{"DESC", "DESC"});
        Cursor cursor = null;
        String currentDate = null;
        ImageGroupEntity imageGroupEntity = null;
        Set<String> excluded = new HashSet<>(SettingsPrefs.getExcludedFolders());
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (isExcluded(excluded, cursor)) {
                        continue;
                    }
                    if (GalleryConfig.showDates && cursor.getLong(cursor.getColumnIndex("_size")) < (long) (50 * 1024)) {
                        continue;
                    }
                    // Drops rows of media_type 3 only while GalleryConfig.showSizes is set.
                    if (GalleryConfig.showSizes && cursor.getInt(cursor.getColumnIndex("media_type")) == 3) {
                        continue;
                    }
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    String date = DateFormatUtils.formatDisplayTime(MyApplication.appContext, entity.getTime());
                    if (imageGroupEntity == null || currentDate == null || !date.equals(currentDate)) {
                        imageGroupEntity = new ImageGroupEntity();
                        list.add(imageGroupEntity);
                        currentDate = date;
                    }
                    imageGroupEntity.setName(date);
                    imageGroupEntity.getImages().add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * Every row, videos included and without exclusion filtering, sorted by _time in the direction
     * set by GalleryConfig.showHidden. The untyped list holds ImageEntity objects, which getImages
     * casts back.
     */
    public final List queryAllImages() {
        ArrayList arrayList = new ArrayList();
        String sql;
        if (GalleryConfig.showHidden) {
            sql = "SELECT * FROM image ORDER BY [_time] ASC";
        } else {
            sql = "SELECT * FROM image ORDER BY [_time] DESC";
        }
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    arrayList.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return arrayList;
    }

    /**
     * Selects by the group's bucket_id unless its id names a special group: 1 collected items, 2
     * videos, 3 the DCIM/Pictures bucket, 4 a place matched by a bound address argument, 5 both
     * screenshot buckets. Rows are split into runs of equal display date as in
     * queryImageGroupsByDate, without exclusion filtering.
     */
    public final List<ImageGroupEntity> queryGroupedImages(GroupEntity galleryEntity) {
        List<ImageGroupEntity> groups = new ArrayList<>();
        // The default condition; the special ids below replace it.
        String condition = "WHERE bucket_id = " + galleryEntity.getBucketId();
        String[] selectionArgs = null;
        String sortCondition = GalleryConfig.showHidden ? "ASC" : "DESC";
        if (galleryEntity.getId() == 1) {
            condition = "WHERE collect_time > 0";
        } else if (galleryEntity.getId() == 2) {
            condition = "WHERE media_type = 3";
        } else if (galleryEntity.getId() == 3) {
            condition = "WHERE bucket_id = " + picturesBucketHash;
        } else if (galleryEntity.getId() == 4) {
            condition = "WHERE address = ?";
            // String.valueOf turns a null name into the text "null", so the argument array never
            // holds a null.
            selectionArgs = new String[]{String.valueOf(galleryEntity.getBucketName())};
        } else if (galleryEntity.getId() == 5) {
            condition = "WHERE bucket_id = " + screenshotsHash + " OR bucket_id = " + dcimScreenshotsHash;
        }

        // The same sort word fills both positions, so ties on _time are broken by last_modify in
        // the same direction.
        String sql = String.format("SELECT image.* FROM image %1$s ORDER BY [_time] %2$s, [last_modify] %3$s", condition, sortCondition, sortCondition);
        Cursor cursor = null;
        String currentDate = null;
        ImageGroupEntity imageGroupEntity = null;
        try {
            cursor = openDatabase().rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    String date = DateFormatUtils.formatDisplayTime(MyApplication.appContext, entity.getTime());
                    if (imageGroupEntity == null || currentDate == null || !date.equals(currentDate)) {
                        imageGroupEntity = new ImageGroupEntity();
                        groups.add(imageGroupEntity);
                        currentDate = date;
                    }
                    imageGroupEntity.setName(date);
                    imageGroupEntity.getImages().add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }

        return groups;
    }

    /**
     * Same special-group mapping as queryGroupedImages, narrowed to media_type 1 by the AND
     * appended to every condition.
     */
    public final List<ImageGroupEntity> queryGroupedPhotos(GroupEntity galleryEntity) {
        List<ImageGroupEntity> groups = new ArrayList<>();
        String condition = "WHERE bucket_id = " + galleryEntity.getBucketId();
        String[] selectionArgs = null;
        String sortCondition = GalleryConfig.showHidden ? "ASC" : "DESC";
        if (galleryEntity.getId() == 1) {
            condition = "WHERE collect_time > 0";
        } else if (galleryEntity.getId() == 2) {
            condition = "WHERE media_type = 3";
        } else if (galleryEntity.getId() == 3) {
            condition = "WHERE bucket_id = " + picturesBucketHash;
        } else if (galleryEntity.getId() == 4) {
            condition = "WHERE address = ?";
            selectionArgs = new String[]{String.valueOf(galleryEntity.getBucketName())};
        } else if (galleryEntity.getId() == 5) {
            // parenthesized so that the media_type filter applies to both buckets
            condition = "WHERE (bucket_id = " + screenshotsHash + " OR bucket_id = " + dcimScreenshotsHash + ")";
        }

        // AND binds tighter than OR in SQL, which is why group 5 is parenthesized above; every
        // other condition is a single comparison.
        String sql = String.format("SELECT image.* FROM image %1$s AND media_type = 1 ORDER BY [_time] %2$s, [last_modify] %3$s", condition,
                sortCondition, sortCondition);
        Cursor cursor = null;
        String currentDate = null;
        ImageGroupEntity imageGroupEntity = null;
        try {
            cursor = openDatabase().rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    String date = DateFormatUtils.formatDisplayTime(MyApplication.appContext, entity.getTime());
                    if (imageGroupEntity == null || currentDate == null || !date.equals(currentDate)) {
                        imageGroupEntity = new ImageGroupEntity();
                        groups.add(imageGroupEntity);
                        currentDate = date;
                    }
                    imageGroupEntity.setName(date);
                    imageGroupEntity.getImages().add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return groups;
    }

    /**
     * Builds one address=? term per group, joined with OR and bound to the group names in order;
     * two places give WHERE address=? OR address=? with both names as arguments. An empty list
     * leaves no WHERE clause, so every row is read. Only _id, media_type, address and path are
     * filled.
     */
    public final List<ImageEntity> queryImagesByAddress(List<GroupEntity> groupEntities) {
        List<ImageEntity> images = new ArrayList<>();
        String sql = "";
        String[] clauses = new String[groupEntities.size()];
        for (int i = 0; i < groupEntities.size(); i++) {
            if (i == 0) {
                sql = "WHERE address=? ";
            } else {
                sql += ("OR address=? ");
            }
            clauses[i] = String.valueOf(groupEntities.get(i).getBucketName());
        }
        // The WHERE text built above is appended after the column list.
        sql = "SELECT [_id], [media_type], [address], [_data] FROM image " + sql;
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, clauses);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    entity.setId((long) cursor.getInt(0));
                    entity.setMediaType(cursor.getInt(1));
                    entity.setAddress(cursor.getString(2));
                    entity.setPath(cursor.getString(3));
                    images.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return images;
    }


    /**
     * Numbers the albums from 0 in list order.
     */
    public final void saveAlbums(List<GroupEntity> albums) {
        saveAlbums(albums, 0);
    }

    /** As saveAlbums, numbered from first: albums that follow as many others in the order. */
    public final void saveAlbums(List<GroupEntity> albums, int first) {
        // Opened outside the try, so the closeDatabase in finally always balances it.
        SQLiteDatabase database = openDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < albums.size(); i++) {
                GroupEntity entity = albums.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("album_path", entity.getAlbumPath());
                contentValues.put("album_name", entity.getBucketName());
                // The list index plus first becomes the stored position; with first 5 the third
                // album gets sort 7. CONFLICT_REPLACE deletes any row the new one clashes with on
                // a unique or primary key before inserting.
                contentValues.put("sort", first + i);
                database.insertWithOnConflict("album", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark the endTransaction in finally rolls back every insert, which is
            // what happens after an SQLException.
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Reads the album table by column position (1 path, 2 name, 3 sort), so that column order must
     * not change. Rows come in ascending sort order.
     */
    public final List<GroupEntity> querySavedAlbums() {
        List<GroupEntity> albums = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("SELECT * FROM album order by [sort]", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setAlbumPath(cursor.getString(1));
                    entity.setBucketName(cursor.getString(2));
                    entity.setSort(cursor.getInt(3));
                    albums.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return albums;
    }

    /**
     * Items that have nonzero coordinates but still carry the no-place marker as their address.
     */
    public final List<ImageEntity> queryUnknownAddressImages() {
        ArrayList<ImageEntity> imageEntities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("SELECT * FROM image WHERE longitude != 0 AND latitude != 0 AND address = ? ", new String[]{"unknow_address"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    imageEntities.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return imageEntities;
    }

    /**
     * Rewrites each item's row by _id inside one transaction and returns how many rows changed. It
     * first looks up the bucket_name already stored for each distinct bucket id, so an item joins
     * its bucket under that name; a bucket with no rows keeps null and the entity's own name is
     * used. Each entity also gets a fresh lastModify one millisecond apart in list order: starting
     * at T the items get T, T+1, T+2.
     */
    public final int updateImages(List<ImageEntity> list) {
        int updateCount = 0;
        SparseArray<String> albumNames = new SparseArray<>();
        for (ImageEntity imageEntity : list) {
            // Keys only; a SparseArray collapses duplicate bucket ids into one entry.
            albumNames.put(imageEntity.getBucketId(), null);
        }
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            database.beginTransaction();
            for (int i = 0; i < albumNames.size(); i++) {
                // One query per distinct bucket, run inside the transaction.
                Cursor cursor = database.query("image", new String[]{"bucket_name"}, "bucket_id=?", new String[]{String.valueOf(albumNames.keyAt(i))}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Takes the first row's name; without a row the value stays null.
                        albumNames.setValueAt(i, cursor.getString(0));
                    }
                    cursor.close();
                }
            }
            long modifyTime = System.currentTimeMillis();
            for (ImageEntity entity : list) {
                String albumName = albumNames.get(entity.getBucketId());
                // The entity in the caller's list is changed too, so it matches the stored row.
                entity.setLastModify(modifyTime++);
                ContentValues contentValues = toContentValues(entity, albumName);
                if (database.update("image", contentValues, "[_id] = ?", new String[]{String.valueOf(entity.getId())}) > 0) {
                    updateCount++;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            closeDatabase();
        }
        return updateCount;
    }

    /**
     * Same bucket-name lookup and lastModify numbering as updateImages, followed by plain inserts.
     * A null or empty list returns 0 before the database is opened. Returns how many inserts got a
     * row id.
     */
    public final int insertImages(List<ImageEntity> list) {
        int count = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        }

        SparseArray<String> albumNames = new SparseArray<>();
        for (ImageEntity imageEntity : list) {
            albumNames.put(imageEntity.getBucketId(), null);
        }

        SQLiteDatabase database = openDatabase();
        try {
            database.beginTransaction();

            for (int i = 0; i < albumNames.size(); i++) {
                // Limit "1": one name per bucket is enough.
                Cursor query = database.query("image", new String[]{"bucket_name"}, "bucket_id=?", new String[]{String.valueOf(albumNames.keyAt(i))}, null, null, null, "1");
                if (query != null) {
                    if (query.moveToFirst()) {
                        String string = query.getString(0);
                        albumNames.setValueAt(i, string);
                    }
                    query.close();
                }
            }

            long modifyTime = System.currentTimeMillis();
            for (ImageEntity entity : list) {
                String albumName = albumNames.get(entity.getBucketId());
                entity.setLastModify(modifyTime++);
                ContentValues contentValues = toContentValues(entity, albumName);
                // insert returns -1 on failure instead of throwing, so a failed row is only left
                // uncounted and the others still go in.
                long rowId = database.insert("image", null, contentValues);
                if (rowId != -1L) {
                    // The entity takes its row's id, which later updates by _id rely on.
                    entity.setId(rowId);
                    count++;
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            closeDatabase();
        }

        return count;
    }

    /**
     * Deletes by file path rather than _id, one statement per item inside one transaction. An
     * exception is logged only when Logger is enabled, and it rolls the whole batch back.
     */
    public final int deleteImages(List<ImageEntity> list) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            for (ImageEntity imageEntity : list) {
                // Counts an item once even when several rows share its path.
                if (db.delete("image", "_data = ?", new String[]{imageEntity.getPath()}) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.logError("DBManager", e.getMessage());
            }
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase();
        }
        return count;
    }

    /**
     * Sets or clears collect_time for the items whose state differs from collect; items that
     * already match are skipped. Newly collected items get increasing times one apart, so from a
     * clock value T the first two get T+1 and T+2, while cleared items get 0. An entity's
     * collectTime changes only when its row was updated.
     */
    public final int updateCollectState(List<ImageEntity> imageEntities, boolean collect) {
        int count = 0;
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            long collectTime = System.currentTimeMillis();
            for (ImageEntity entity : imageEntities) {
                if (collect != entity.isCollected()) {
                    collectTime = entity.isCollected() ? 0 : collectTime + 1;
                    // One ContentValues object is reused, so it is cleared before each item.
                    values.clear();
                    values.put("collect_time", collectTime);
                    int updateCount = database.update("image", values, "[_id] = ?", new String[]{String.valueOf(entity.getId())});
                    if (updateCount > 0) {
                        entity.setCollectTime(collectTime);
                        count += updateCount;
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            closeDatabase();
        }
        return count;
    }

    /**
     * Mirrors a folder rename in the database inside one transaction: the paths under the folder,
     * the album order row, then the bucket name, id and last_modify. The path rewrite and the
     * final update both select by the old bucket_id, so the id has to change last. Returns the
     * number of rows that got the new name; on error everything rolls back.
     */
    public final int updateAlbumName(GroupEntity entity, String newName) {
        int updateCount = 0;
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            database.beginTransaction();
            long updateTime = System.currentTimeMillis();
            // The folder was renamed on disk: its pictures' paths and bucket id follow it.
            String oldDir = new File(entity.getPath()).getParent();
            String newDir = new File(oldDir).getParent() + File.separator + newName;
            // SQLite substr is 1-based, so starting at oldDir.length() + 1 keeps the separator and
            // file name. Example: with oldDir /s/DCIM/Trip (12 characters), file
            // /s/DCIM/Trip/a.jpg keeps /a.jpg, and with newDir /s/DCIM/Beach the row becomes
            // /s/DCIM/Beach/a.jpg.
            database.execSQL("UPDATE image SET [_data] = ? || substr([_data], ?) WHERE [bucket_id] = ?",
                    new Object[]{newDir, oldDir.length() + 1, entity.getBucketId()});
            // Its saved place in the album order is keyed by the folder path.
            database.execSQL("UPDATE OR REPLACE album SET [album_path] = ?, [album_name] = ? WHERE [album_path] = ?",
                    new Object[]{newDir, newName, oldDir});
            ContentValues values = new ContentValues();
            values.put("bucket_name", newName);
            values.put("last_modify", updateTime);
            // Same lower-case hashCode scheme as the static bucket constants, applied to the new
            // folder path.
            values.put("bucket_id", newDir.toLowerCase().hashCode());
            updateCount = database.update("image", values, "[bucket_id] = ?", new String[]{String.valueOf(entity.getBucketId())});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            closeDatabase();
        }
        return updateCount;
    }


    /**
     * Places of pictures only (media_type 1), with the same columns, marker skip and markAsGroup
     * as queryAddressGroupsWithSize.
     */
    public final List<GroupEntity> queryPhotoAddressGroups() {
        List<GroupEntity> groupEntities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("SELECT [address], count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM image " +
                    "WHERE media_type = 1 GROUP BY [address] HAVING _time = max(_time) ORDER BY [address] COLLATE NOCASE", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if ("unknow_address".equals(cursor.getString(0))) continue;
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketName(cursor.getString(0));
                    entity.setCount(cursor.getInt(1));
                    entity.setPath(cursor.getString(2));
                    entity.setOrientation(cursor.getInt(3));
                    entity.setSize(cursor.getLong(4));
                    entity.setLastModify(cursor.getLong(5));
                    entity.markAsGroup();
                    groupEntities.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return groupEntities;
    }

    /**
     * Picture-only albums built as in queryAlbums, but excluded folders are always dropped and
     * Camera and Downloads get no special sort.
     */
    public final List<GroupEntity> queryPhotoAlbums() {
        List<GroupEntity> groupEntities = new ArrayList<>();
        String sql = "SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]) FROM image" +
                " WHERE bucket_id != " + picturesBucketHash +
                " AND media_type = 1" +
                " AND bucket_id != " + screenshotsHash +
                " AND bucket_id != " + dcimScreenshotsHash +
                " GROUP BY [bucket_id] HAVING _time = max(_time) ORDER BY [bucket_name] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketId(cursor.getInt(0));
                    entity.setBucketName(cursor.getString(1));
                    entity.setCount(cursor.getInt(2));
                    entity.setPath(cursor.getString(3));
                    entity.setAlbumPath(GalleryFileUtils.getParentPath(entity.getPath()));
                    entity.setOrientation(cursor.getInt(4));
                    entity.setSize(cursor.getLong(5));
                    entity.setLastModify(GalleryFileUtils.getParentLastModified(entity.getPath()));
                    // Reads the preference for each row rather than once into a set as queryAlbums
                    // does.
                    if (SettingsPrefs.getExcludedFolders().contains(entity.getAlbumPath())) {
                        continue;
                    }
                    applyCover(entity);
                    groupEntities.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return groupEntities;
    }

    /**
     * Appends every video row, with all columns, to the caller's list; queryImagesByGroups uses it
     * for a lone video group. The log line reports the list size afterwards.
     */
    private void appendVideoEntities(List<ImageEntity> imageEntities) {
        Cursor cursor = null;
        String sql = "SELECT image.* FROM image WHERE media_type = 3";
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    imageEntities.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        Log.e("GalleryDebug", "appendVideoEntity list=" + imageEntities.size());
    }

    /**
     * Collects the _id, type, place and path of every item in the given groups through one OR
     * chain of bucket ids. Group 3 uses the DCIM/Pictures hash, group 5 adds both screenshot
     * buckets, and group 2 is handled only when it is the sole entry. Example: albums with bucket
     * ids 10 and 20 give WHERE bucket_id=10 OR bucket_id= 20. An empty list leaves no WHERE clause
     * and reads every row.
     */
    public final List<ImageEntity> queryImagesByGroups(List<GroupEntity> groupEntities) {
        List<ImageEntity> imageEntities = new ArrayList<>();
        String condition = "";
        for (int i = 0; i < groupEntities.size(); i++) {
            GroupEntity entity = groupEntities.get(i);
            int bucketId = entity.getBucketId();
            if (groupEntities.size() == 1 && entity.getId() == 2) {
                appendVideoEntities(imageEntities);
                // Returns the videos at once; no other group is read in this case.
                return imageEntities;
            } else if (entity.getId() == 3) {
                bucketId = picturesBucketHash;
            }

            if (i == 0) {
                if (entity.getId() == 5) {
                    condition = "WHERE bucket_id=" + screenshotsHash + " OR bucket_id=" + dcimScreenshotsHash;
                } else {
                    //相册列表
                    condition = "WHERE bucket_id=" + bucketId;
                }
            } else if (entity.getId() == 5) {
                condition += " OR bucket_id=" + screenshotsHash + " OR bucket_id=" + dcimScreenshotsHash;
            } else {
                condition += " OR bucket_id= " + bucketId;
            }
        }

        String sql = "SELECT [_id], [media_type], [address], [_data] FROM image " + condition;
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    entity.setId((long) cursor.getInt(0));//_id
                    entity.setMediaType(cursor.getInt(1));//media_type
                    entity.setAddress(cursor.getString(2));//address
                    entity.setPath(cursor.getString(3));//_data
                    imageEntities.add(entity);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return imageEntities;
    }

    /**
     * Fills a special group's summary: item count, cover path and orientation, and total size.
     * Flag 4 counts places instead of items and takes the cover of the first place in name order,
     * leaving entity unchanged when there are none. For flags 1, 2, 3 and 5 the inner query counts
     * matching rows and finds their largest _time and summed size, and the LEFT JOIN finds a
     * matching row with that time to supply the cover. With no matching rows the count and size
     * are 0 and the cover path is null.
     */
    public final void loadGroupSummary(int flag, GroupEntity entity) {
        if (flag == 4) {
            List<GroupEntity> groups = queryAddressGroups();
            if (groups.size() > 0) {
                entity.setCount(groups.size());
                entity.setPath(groups.get(0).getPath());
                entity.setOrientation(groups.get(0).getOrientation());
            }
            return;
        }
        // Template text; each branch below formats its own copy, with the first placeholder filled
        // by the bare condition and the second by the image-qualified one.
        String sql = "SELECT temp.count, image._data, image.orientation, temp.m_size FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s) AS temp " +
                "LEFT JOIN image ON temp.m_time = image._time AND %s";
        Object[] condition = null;
        if (flag == 1) {
            condition = new Object[]{"collect_time > 0", "image.collect_time > 0"};
            sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s) AS temp " +
                    "LEFT JOIN image ON temp.m_time = image._time AND %s", condition);
        } else if (flag == 2) {
            condition = new Object[]{"media_type = 3", "image.media_type = 3"};
            sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s) AS temp " +
                    "LEFT JOIN image ON temp.m_time = image._time AND %s", condition);
        } else if (flag == 3) {
            condition = new Object[]{"bucket_id = " + picturesBucketHash, "(image.bucket_id = " + picturesBucketHash + ")"};
            sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s) AS temp " +
                    "LEFT JOIN image ON temp.m_time = image._time AND %s", condition);
        } else if (flag == 5) {
            // Parenthesized in the join so that the OR does not override the time match; the inner
            // WHERE holds nothing else, so it needs no parentheses.
            condition = new Object[]{"bucket_id = " + screenshotsHash + " OR bucket_id = " + dcimScreenshotsHash, "(image.bucket_id = " + screenshotsHash
                    + " OR image.bucket_id = " + dcimScreenshotsHash + ")"};
            sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s) AS temp " +
                    "LEFT JOIN image ON temp.m_time = image._time AND %s", condition);
        }
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, null);
            //查询结果第一列：count(_id)
            //查询结果第二列：图片地址
            //查询结果第三列：图片方向
            //查询结果第四列：图片大小总和
            if (cursor != null && cursor.moveToNext()) {
                entity.setCount(cursor.getInt(0));
                entity.setPath(cursor.getString(1));
                entity.setOrientation(cursor.getInt(2));
                entity.setSize(cursor.getLong(3));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * Whether the row's file lies in an excluded folder (SettingsPrefs.getExcludedFolders).
     */
    private static boolean isExcluded(Set<String> excluded, Cursor cursor) {
        // The test uses the file's direct parent path, so a file in a subfolder of an excluded
        // folder is not excluded by it. An empty set skips the path work.
        return !excluded.isEmpty() && excluded.contains(GalleryFileUtils.getParentPath(cursor.getString(cursor.getColumnIndex("_data"))));
    }

    /**
     * Puts the album's chosen cover in place of its newest picture, while that file is in the
     * gallery.
     */
    private void applyCover(GroupEntity entity) {
        // A cover saved for a file that no longer has a row is ignored, because the lookup below
        // finds nothing and the album keeps its queried path.
        String cover = SettingsPrefs.getAlbumCover(entity.getAlbumPath());
        if (cover == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // There is no catch here: a query error propagates to the caller, while the finally
            // still releases the cursor and the open count.
            cursor = openDatabase().rawQuery("SELECT [orientation] FROM image WHERE [_data] = ?", new String[]{cover});
            if (cursor != null && cursor.moveToFirst()) {
                entity.setPath(cover);
                entity.setOrientation(cursor.getInt(0));
            }
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * Saves the album's excluded flag in the one list of excluded folders.
     */
    public final void updateAlbum(GroupEntity entity) {
        // Writes through to SettingsPrefs keyed by album path; nothing in the database changes.
        SettingsPrefs.setFolderExcluded(entity.getAlbumPath(), entity.isHide());
    }

    /**
     * The picture chosen as the album's cover (the Albums page shows it).
     */
    public final void setGroupCover(GroupEntity entity, String path) {
        // Keyed by album path; applyCover reads it back during the album queries.
        SettingsPrefs.setAlbumCover(entity.getAlbumPath(), path);
    }

    /**
     * Fills each album's count of videos.
     */
    public final void countVideos(List<GroupEntity> albums) {
        // Only albums whose bucket has videos get a count set; the others keep whatever count they
        // held. Each result row is checked against every album, so albums sharing a bucket id all
        // receive it.
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("SELECT [bucket_id], count([_id]) FROM image WHERE media_type = ? GROUP BY [bucket_id]", new String[]{"3"});
            while (cursor != null && cursor.moveToNext()) {
                for (GroupEntity album : albums) {
                    if (album.getBucketId() == cursor.getInt(0)) {
                        album.setVideoCount(cursor.getInt(1));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * The items of the groups (albums, or places: id 4), one list.
     */
    public final List<ImageEntity> toImages(List<GroupEntity> groups) {
        // Flattens the day groups of queryGroupedImages for each group in turn, so special ids 1
        // to 5 work here too and the order follows GalleryConfig.showHidden.
        List<ImageEntity> images = new ArrayList<>();
        for (GroupEntity group : groups) {
            for (ImageGroupEntity day : queryGroupedImages(group)) {
                images.addAll(day.getImages());
            }
        }
        return images;
    }

    /**
     * The items of one album, newest first (or oldest first, as the Pictures page orders them).
     */
    public final List<ImageEntity> getGroupImages(GroupEntity group) {
        List<GroupEntity> groups = new ArrayList<>();
        groups.add(group);
        return toImages(groups);
    }

    /**
     * The items of the group (of every album when null) by day, only pictures or only videos for
     * SlideConfig.TYPE_IMAGE / TYPE_VIDEO.
     */
    public final List<ImageGroupEntity> getGroupPictures(GroupEntity group, int dataType) {
        // dataType 1 drops videos and 2 drops everything else; any other value keeps all items. &&
        // binds tighter than ||, so the test reads as (1 and video) or (2 and not video). Days
        // left empty are removed, so a day holding a single video disappears for dataType 1.
        List<ImageGroupEntity> days = group == null ? queryFilteredImageGroups() : queryGroupedImages(group);
        for (Iterator<ImageGroupEntity> dayIterator = days.iterator(); dayIterator.hasNext(); ) {
            List images = dayIterator.next().getImages();
            for (Iterator iterator = images.iterator(); iterator.hasNext(); ) {
                ImageEntity image = (ImageEntity) iterator.next();
                if (dataType == 1 && image.isVideo() || dataType == 2 && !image.isVideo()) {
                    iterator.remove();
                }
            }
            // Removal goes through the iterators so that the lists can shrink while being walked.
            if (images.isEmpty()) {
                dayIterator.remove();
            }
        }
        return days;
    }

    /**
     * The pictures that may be added to the album of bucketId: those of the gallery outside it,
     * by day.
     */
    public final List<ImageGroupEntity> getBucketPictures(int bucketId, int dataType) {
        // Starts from the filtered list of all items, then removes every item already in bucketId
        // and any day left empty.
        List<ImageGroupEntity> days = getGroupPictures(null, dataType);
        for (Iterator<ImageGroupEntity> dayIterator = days.iterator(); dayIterator.hasNext(); ) {
            List images = dayIterator.next().getImages();
            for (Iterator iterator = images.iterator(); iterator.hasNext(); ) {
                if (((ImageEntity) iterator.next()).getBucketId() == bucketId) {
                    iterator.remove();
                }
            }
            if (images.isEmpty()) {
                dayIterator.remove();
            }
        }
        return days;
    }

    /**
     * The tags of an item that a search matches: its file name, album, place and day
     * (yyyy-MM-dd).
     */
    private static boolean matches(ImageEntity image, SearchItem tag) {
        // Text and place are lowercased with Locale.ROOT so matching does not depend on the device
        // language. The no-place marker becomes an empty place, which only an empty text matches.
        String text = tag.getName().toLowerCase(Locale.ROOT);
        String place = "unknow_address".equals(image.getAddress()) ? "" : image.getAddress().toLowerCase(Locale.ROOT);
        String day = DateFormatUtils.formatDate(image.getTime());
        switch (tag.getType()) {
            // Album and place tags need the whole name to match, ignoring case; any other type,
            // such as typed text, matches part of the file name, album, place or day.
            case SearchItem.TYPE_ALBUM:
                return image.getBucketName().equalsIgnoreCase(tag.getName());
            case SearchItem.TYPE_PLACE:
                return place.equals(text);
            case SearchItem.TYPE_DATE:
                return day.equals(text);
            default:
                return new File(image.getPath()).getName().toLowerCase(Locale.ROOT).contains(text)
                        || image.getBucketName().toLowerCase(Locale.ROOT).contains(text)
                        || place.contains(text) || day.contains(text);
        }
    }

    /**
     * The items of the gallery that match every tag (none without tags).
     */
    public final List<ImageEntity> getImages(List<SearchItem> tags) {
        // An item is kept only when its folder is not excluded and every tag matches; a text tag
        // "beach" with a date tag keeps only that day's items whose file name, album or place
        // contains "beach".
        List<ImageEntity> images = new ArrayList<>();
        if (tags.isEmpty()) {
            return images;
        }
        Set<String> excluded = new HashSet<>(SettingsPrefs.getExcludedFolders());
        for (Object item : queryAllImages()) {
            ImageEntity image = (ImageEntity) item;
            // Exclusion uses the item's direct parent folder, as isExcluded does.
            boolean all = !excluded.contains(GalleryFileUtils.getParentPath(image.getPath()));
            for (SearchItem tag : tags) {
                all &= matches(image, tag);
            }
            if (all) {
                images.add(image);
            }
        }
        return images;
    }

    /**
     * The albums whose name matches every tag: contains a typed text, or is the album tag.
     */
    public final List<GroupEntity> getAlbums(List<SearchItem> tags) {
        // queryAlbums() already leaves out excluded albums. A text tag needs its text inside the
        // name and an album tag the whole name; any other tag type, such as a place or date,
        // fails, so such a tag yields no albums.
        List<GroupEntity> albums = new ArrayList<>();
        if (tags.isEmpty()) {
            return albums;
        }
        for (GroupEntity album : queryAlbums()) {
            boolean all = true;
            for (SearchItem tag : tags) {
                String name = album.getBucketName().toLowerCase(Locale.ROOT);
                all &= tag.getType() == SearchItem.TYPE_TEXT ? name.contains(tag.getName().toLowerCase(Locale.ROOT))
                        : tag.getType() == SearchItem.TYPE_ALBUM && name.equalsIgnoreCase(tag.getName());
            }
            if (all) {
                albums.add(album);
            }
        }
        return albums;
    }

    /**
     * The places (groups of id 4) whose name matches every tag: contains a typed text, or is the
     * place tag.
     */
    public final List<GroupEntity> getSuggestions(List<SearchItem> tags) {
        // Same rule as getAlbums, applied to places: text tags match part of the name, place tags
        // the whole name, and other types nothing.
        List<GroupEntity> places = new ArrayList<>();
        if (tags.isEmpty()) {
            return places;
        }
        // getImageGroups does not read its context, so null is passed.
        for (GroupEntity place : getImageGroups(null)) {
            boolean all = true;
            for (SearchItem tag : tags) {
                String name = place.getBucketName().toLowerCase(Locale.ROOT);
                all &= tag.getType() == SearchItem.TYPE_TEXT ? name.contains(tag.getName().toLowerCase(Locale.ROOT))
                        : tag.getType() == SearchItem.TYPE_PLACE && name.equalsIgnoreCase(tag.getName());
            }
            if (all) {
                places.add(place);
            }
        }
        return places;
    }

    /**
     * The places of the gallery's items (groups of id 4), the ones without a known place left out.
     */
    public final List<GroupEntity> getImageGroups(android.content.Context context) {
        // queryAddressGroupsWithSize already skips the marker; this pass also drops groups whose
        // address is null.
        List<GroupEntity> places = queryAddressGroupsWithSize();
        for (Iterator<GroupEntity> iterator = places.iterator(); iterator.hasNext(); ) {
            String name = iterator.next().getBucketName();
            if (name == null || "unknow_address".equals(name)) {
                iterator.remove();
            }
        }
        return places;
    }

    /**
     * The item stored under this file path, or null.
     */
    public final ImageEntity findByPath(String path) {
        ImageEntity entity = null;
        Cursor cursor = null;
        try {
            // Only the first row for the path is read.
            cursor = openDatabase().rawQuery("SELECT * FROM image WHERE [_data] = ?", new String[]{path});
            if (cursor != null && cursor.moveToFirst()) {
                entity = new ImageEntity();
                readEntity(cursor, entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return entity;
    }

    public final boolean insert(ImageEntity entity) {
        List<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        // True only when the one item got a row; insertImages has then set its id.
        return insertImages(list) == 1;
    }

    /**
     * The items of the group's bucket, newest first for sort 0 (SlideConfig.currentSort), oldest
     * first otherwise.
     */
    public final List<ImageEntity> queryGroupEntities(GroupEntity group, int sort) {
        List<ImageEntity> list = new ArrayList<>();
        // Any sort value other than 0 sorts ascending, and ties on _time fall to last_modify in
        // the same direction. Unlike queryGroupedImages, this ignores special ids and
        // GalleryConfig.showHidden.
        String order = sort == 0 ? "DESC" : "ASC";
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("SELECT * FROM image WHERE bucket_id = ? ORDER BY [_time] " + order + ", [last_modify] " + order,
                    new String[]{String.valueOf(group.getBucketId())});
            while (cursor != null && cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                readEntity(cursor, entity);
                list.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * _data as the primary key gives one row per video path, so INSERT OR REPLACE overwrites a
     * video's earlier settings.
     */
    private static final String VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS video (  _data TEXT PRIMARY KEY,  subtitle_path TEXT,"
            + "  subtitle_offset INTEGER DEFAULT 0,  subtitle_track INTEGER DEFAULT 0,  subtitle_position INTEGER DEFAULT 0,  subtitle_margin INTEGER DEFAULT 0)";

    /**
     * Keeps a video's subtitle (file, offset, track) and where the player shows it, by its path.
     */
    public final void insertVideo(ImageEntity entity) {
        SQLiteDatabase db = openDatabase();
        try {
            // The table is created on demand before every use, so these methods also work on a
            // database that lacks it.
            db.execSQL(VIDEO_TABLE);
            // getSubtitleDelay fills subtitle_offset, and readVideos reads that column back into
            // setSubtitleOffset.
            db.execSQL("INSERT OR REPLACE INTO video (_data, subtitle_path, subtitle_offset, subtitle_track, subtitle_position, subtitle_margin) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[]{entity.getPath(), entity.getSubtitlePath(), entity.getSubtitleDelay(), entity.getSubtitleTrack(),
                            entity.getSubtitlePosition(), entity.getSubtitleMargin()});
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * SubtitleDragLayout's save of a dragged subtitle: the video's whole row, as insertVideo.
     */
    public final void saveSubtitlePosition(ImageEntity entity) {
        insertVideo(entity);
    }

    /**
     * Gives the videos of the list what insertVideo kept for them.
     */
    public final void readVideos(List<ImageEntity> list) {
        // Compares every stored video row with every list entry by exact path; entries without a
        // row keep their current subtitle values.
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            db.execSQL(VIDEO_TABLE);
            cursor = db.rawQuery("SELECT * FROM video", null);
            while (cursor.moveToNext()) {
                for (ImageEntity entity : list) {
                    if (cursor.getString(0).equals(entity.getPath())) {
                        entity.setSubtitlePath(cursor.getString(1));
                        entity.setSubtitleOffset(cursor.getInt(2));
                        entity.setSubtitleTrack(cursor.getInt(3));
                        entity.setSubtitlePosition(cursor.getInt(4));
                        entity.setSubtitleMargin(cursor.getInt(5));
                    }
                }
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
            closeDatabase();
        }
    }
}
